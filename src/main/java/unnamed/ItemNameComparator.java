package unnamed;

import java.util.Comparator;

public class ItemNameComparator implements Comparator {

	/**
	 * Navigators sort before everything else and are ordered by the string form of their root. All
	 * other objects compare equal to each other.
	 */
	public int compare(Object o1, Object o2) {
		boolean n1 = o1 instanceof Navigator;

		boolean n2 = o2 instanceof Navigator;

		if (n1) {
			if (n2) {
				MatchStatus v1 = ((Navigator) o1).getRoot();
				MatchStatus v2 = ((Navigator) o2).getRoot();

				return v1.toString().compareTo(v2.toString());
			}
			
			return -1;
		} 
		
		if (n2) {
			return 1;
		}
		
		return 0;
	}

}
