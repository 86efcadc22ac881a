/*
 * Notifier contract holding BudgetCategory entries, with add, remove and child lookups and a
 * replaceable Bounds root.
 */
package unnamed;

public interface EntrySource extends Notifier {
  public BudgetCategory[] getEntries();
  public Bounds getRoot();
  public void setRoot(Bounds primaryType);
  public void addEntry(BudgetCategory entry);
  public void removeEntry(BudgetCategory entry);
  public BudgetCategory[] getChildren();
}
