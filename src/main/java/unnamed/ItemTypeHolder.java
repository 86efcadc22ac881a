/*
 * Account2 that holds an ItemType reference, which can be set, advanced and stepped back.
 */
package unnamed;

public interface ItemTypeHolder extends Account2 {
	public ItemType getReference();
	public void advance();
	public void retreat();
	public void setReference(ItemType itemType);
}
