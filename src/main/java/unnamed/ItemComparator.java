/*
 * Orders entries by whether their folder is positive, then by category when both agree.
 */
package unnamed;

import java.util.Comparator;

public class ItemComparator implements Comparator {
	private boolean ascending;
	
	public ItemComparator(boolean ascending) {
		this.ascending = ascending;
	}

	public int compare(Object e1, Object e2) {
		Entity2 item1 = (Entity2)e1;
		Entity2 item2 = (Entity2)e2;

		boolean isPos1 = item1.getFolder().isPositive();
		boolean isPos2 = item2.getFolder().isPositive();

		if (isPos1 == isPos2) {
			// sort on category when both are same type of transaction
			return item1.getCategory().compareTo(item2.getCategory());
		}

		// With ascending set, a positive item sorts after a non-positive one; otherwise it sorts
		// before it.
		if (ascending) {
			return (isPos1) ? 1 : -1;
		}
		
		return (isPos1) ? -1 : 1;
	}
	
	/**
	 * Any two instances are equal regardless of direction.
	 */
	public boolean equals(Object other) {
		return (other instanceof ItemComparator);
	}
}
