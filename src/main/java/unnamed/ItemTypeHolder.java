package unnamed;

/**
 * An Account2 whose ItemType can be set, reset or cleared.
 */
public interface ItemTypeHolder extends Account2 {
	public ItemType getItemType();
	public void reset();
	public void clear();
	public void setItemType(ItemType itemType);
}
