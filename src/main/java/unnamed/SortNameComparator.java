/*
 * Orders Entity2 objects by comparing their sort names; any other argument type throws
 * ClassCastException.
 */
package unnamed;

import java.util.Comparator;

/**
 * Sorts entities based on the sort name.
 */
public class SortNameComparator implements Comparator {

	public int compare(Object a, Object b) {
		Entity2 entity1 = (Entity2)a;
		Entity2 entity2 = (Entity2)b;
		return entity1.getSortName().compareTo(entity2.getSortName());
	}
	
	public boolean equals(Object obj) {
		return obj instanceof SortNameComparator;
	}

}
