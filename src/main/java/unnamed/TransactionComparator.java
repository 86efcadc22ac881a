package unnamed;

import java.util.Comparator;

/**
 * TransactionComparator - compare two entities
 *
 */
public class TransactionComparator implements Comparator {

    private boolean sortByName;

    /**
	 * @param flag true to sort by name, false to sort by timestamp
	 */
	public TransactionComparator(boolean flag) {
        sortByName = flag;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
        // Both arguments must be entities, or the cast throws ClassCastException.
        Entity2 t1 = (Entity2) o1;
        Entity2 t2 = (Entity2) o2;
        int result = 0;
        
        if (sortByName) {
            // Both names must be non-null.
            result = t1.getName().compareTo(t2.getName());
		    
        } else { // sort by timestamp
            Bounds stamp1 = t1.getDataType();
            Bounds stamp2 = t2.getDataType();
    		
            // A missing timestamp on either side compares as equal, so a stable sort keeps those
            // entries in their existing order.
            if (null == stamp1 || null == stamp2) {
            	result = 0;
            } else {
            	result = stamp1.compareTo(stamp2);
            }
            
        }
        
        return result;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
        if (o instanceof TransactionComparator) {
            TransactionComparator comp = (TransactionComparator) o;
            return sortByName == comp.sortByName;
        }
        return false;
	}
	
}
