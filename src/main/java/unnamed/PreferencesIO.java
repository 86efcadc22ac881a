/*
 * Converts preference items to and from a <preferences> text section.
 */
package unnamed;

public class PreferencesIO {
   /**
    * Parses entries until PreferenceParser.parseNext returns null, then adds default printing
    * preferences and the default Preferences instance for whichever kind was missing. With no
    * section at all, the list comes back empty and no defaults are added.
    */
   public static ItemSource readPreferences(StringBuffer content) {
      ItemSource prefs = new AccountList2();
      String section = XmlUtil.extractBetween("<preferences>", "</preferences>", content);
      if (section == null) {
         return prefs;
      } else {
         StringBuffer sectionData = new StringBuffer(section);
         boolean foundPrinting = false;
         boolean foundPassword = false;

         Labelled pref;
         while((pref = PreferenceParser.parseNext(sectionData)) != null) {
            if (pref instanceof PrintingPreferences) {
               foundPrinting = true;
            } else if (pref instanceof Preferences) {
               foundPassword = true;
            }

            prefs.addItem(pref);
         }

         if (!foundPrinting) {
            PrintingPreferences defPrefs = PrintingPreferences.getInstance();
            PrintingPreferences.addDefaultLayouts(defPrefs);
            prefs.addItem(defPrefs);
         }

         if (!foundPassword) {
            prefs.addItem(Preferences.getInstance());
         }

         return prefs;
      }
   }

   /**
    * Writes each item on its own line between the opening and closing tags, in getItems order.
    */
   public static StringBuffer writePreferences(ItemSource source) {
      StringBuffer output = new StringBuffer("<preferences>").append('\n');
      Labelled[] prefs = source.getItems();

      for (Labelled pref : prefs) {
         output.append(PreferenceParser.format(pref)).append('\n');
      }

      output.append("</preferences>");
      return output;
   }
}
