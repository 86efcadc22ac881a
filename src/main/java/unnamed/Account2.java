package unnamed;

/**
 * A creditor, debtor, relevant account, or other object
 * that payments or significant entries refer to.
 * Can be marked selected or not - e.g. if the user is interested in the
 * debts of only this creditor or not.
 */
public interface Account2 extends Comparable
{
  /**
   * Shared empty array to return instead of null when there are no accounts.
   */
  static final Account2[] NONE = new Account2[0];
  
  public boolean isSelected();

  public void setSelected(boolean selected);

  public Bounds getValue();
  
  /**
   * Updates the current value.
   * 
   * @param value
   */
  public void setValue(Bounds value);
  
  public String getLabel();
}
