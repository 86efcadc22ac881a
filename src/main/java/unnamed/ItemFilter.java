package unnamed;

/**
 * Source of items that can hide some of its items.
 */
public interface ItemFilter {
	/**
	 * The two-argument form limits the result by a start and an end Bounds.
	 */
	public Item[] getItemsBetween(Bounds start, Bounds end);

	public Item[] getAllItems();

	public boolean isHidden(Item item);

	public boolean isIncluded(Item item);

	public boolean isExcluded(Item item);

	public Item[] getSelectedItems();
}
