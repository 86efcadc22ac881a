/*
 * Pairs an original transaction with a matched one and a MatchStatus, and exposes an editable form
 * of the matched transaction, or of the original when there is no match. Every setter and most
 * getters delegate to that editor. getRoot, getCurrent and peekNext return the status, the matched
 * transaction and the original transaction.
 */
package unnamed;

public class TransactionWrapper implements Navigator {
   private MatchStatus type;
   private EditableEntry editor;
   private Entity2 original;
   private Entity2 transaction;

   public TransactionWrapper(MatchStatus type, Entity2 original, Entity2 transaction) {
      this.type = type;
      this.original = original;
      this.transaction = transaction;
      this.syncEditor();
   }

   /**
    * Builds the editor from the matched transaction and gives it the original's posted date. It
    * also takes the original's sort name when the match has none, and its description when the
    * match's key is empty. For MISMATCHED it keeps the original's status as well. With no match,
    * the editor is built from the original instead.
    */
   private void syncEditor() {
      if (transaction != null) {
         editor = ItemConverter.toEditable(transaction);
         editor.setPostedDate(original.getDataType());
         if (editor.getSortName() == null) {
            editor.setTransaction(original.getSortName());
         }

         if (editor.getKey().length() == 0) {
            editor.setDescription(original.getDescription());
         }

         if (type == MatchStatus.MISMATCHED) {
            editor.setStatus(original.getStatus());
         }
      } else {
         editor = ItemConverter.toEditable(original);
      }

   }

   public MatchStatus getRoot() {
      return type;
   }

   public Entity2 getCurrent() {
      return transaction;
   }

   /**
    * Replacing the match discards the previous editor and builds a new one from the new
    * transaction.
    */
   public void setCurrent(Entity2 transaction) {
      this.transaction = transaction;
      this.syncEditor();
   }

   public Entity2 peekNext() {
      return original;
   }

   public void setStatus(TransactionType3 status) {
      editor.setStatus(status);
   }

   public void setIndex(int index) {
      editor.setIndex(index);
   }

   public void setTitle(String title) {
      editor.setTitle(title);
   }

   public void setDescription(String description) {
      editor.setDescription(description);
   }

   public void setNote(String note) {
      editor.setNote(note);
   }

   public void setTransaction(Labeled transaction) {
      editor.setTransaction(transaction);
   }

   public void setPostedDate(Bounds value) {
      editor.setPostedDate(value);
   }

   public void setDueDate(Bounds value) {
      editor.setDueDate(value);
   }

   public void setLimitRule(Money2 balance) {
      editor.setLimitRule(balance);
   }

   public TransactionType3 getFolder() {
      return editor.getFolder();
   }

   public int getFlags() {
      return editor.getFlags();
   }

   public String getLabel() {
      return editor.getLabel();
   }

   public String getKey() {
      return editor.getKey();
   }

   public Bounds getValueType() {
      return editor.getValueType();
   }

   public String getCode() {
      return editor.getCode();
   }

   public Labeled getSortName() {
      return editor.getSortName();
   }

   public Bounds getDataType() {
      return editor.getDataType();
   }

   public Money2 getCategory() {
      return editor.getCategory();
   }
}
