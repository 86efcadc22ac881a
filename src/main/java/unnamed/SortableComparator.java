/*
 * A Comparator whose sort direction can be set, read and reset.
 */
package unnamed;

import java.util.Comparator;

public interface SortableComparator extends Comparator{
	public void reset();
	public void setAscending(boolean ascending);
	public boolean isAscending();
}
