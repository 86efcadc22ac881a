package unnamed;

/**
 * Source of items that can hide some of its items.
 */
public interface ItemFilter {
	/**
	 * The two-argument form limits the result by a start and an end Bounds.
	 */
	public Item[] getItems(Bounds start, Bounds end);

	public Item[] getItems();

	public boolean isHidden(Item item);

	public boolean hide(Item item);

	public boolean show(Item item);

	public Item[] getHiddenItems();
}
