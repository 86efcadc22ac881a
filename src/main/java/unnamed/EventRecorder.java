/*
 * Records chosen label/cell pairs into a CriteriaMap; getParams hands the map out only once it
 * holds entries, and reset starts a fresh one.
 */
package unnamed;

public class EventRecorder implements TaskCallback {
   private CriteriaMap params = new CriteriaMap();

   public void handleEvent(DataLabel node, Cell leaf) {
      int id = leaf.getCount();
      // Leaves counting 16 are ignored; otherwise only labels whose count is in the listed set are
      // stored.
      if (id != 16) {
         boolean save = false;
         switch(node.getCount()) {
         case 0:
         case 1:
         case 2:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 19:
         case 21:
            save = true;
            break;
         default:
            break;
         }

         if (save) {
            this.params.put(node, leaf);
         }

      }
   }

   public void process(Object node) {
   }

   public void start() {
   }

   public CriteriaMap getParams() {
      return this.params.hasEntries() ? this.params : null;
   }

   public void reset() {
      this.params = new CriteriaMap();
   }

   public boolean accepts(int type) {
      if (type == 0 || type == -1) {
         return true;
      }

      return false;
   }
}
