package unnamed;

import java.util.Comparator;

/** Sorts entries by the category of their item,
 * in reverse order.
 * 
 */
public class ItemCategoryComparator implements Comparator {
	public ItemCategoryComparator() {
		super();
	}
	
	/**
	 * Negating the comparison gives descending category order. Both entries need a non-null
	 * request and category.
	 */
	public int compare(Object arg0, Object arg1) {
		RequestEntry monitor0 = (RequestEntry) arg0;
		RequestEntry monitor1 = (RequestEntry) arg1;
		Item monitor0Item = monitor0.getRequest();
		Item monitor1Item = monitor1.getRequest();
		return -monitor0Item.getCategory().compareTo(
				monitor1Item.getCategory());
	}
}
