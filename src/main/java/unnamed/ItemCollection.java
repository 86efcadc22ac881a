package unnamed;

/**
 * A Notifier holding RequestEntry items. updateItem applies changes to an entry already held.
 */
public interface ItemCollection extends Notifier {
	
	/**
	 * @return items in this collection
	 */
	RequestEntry[] getItems();
	
	/**
	 * Add specified item to this collection
	 * @param item item to add
	 */
	void addItem(RequestEntry item);
	
	/**
	 * Remove the specified item from this collection
	 * @param item item to remove
	 */
	void removeItem(RequestEntry item);
	
	/**
	 * Update the specified item containing modifications
	 * @param item item to update
	 */
	void updateItem(RequestEntry item);
	
}
