/*
 * ArrayList that keeps its elements sorted by inserting each one at its binary-search position,
 * using natural order unless a comparator is set. An equal element replaces the one already there
 * unless duplicates are allowed, and each add records its index and any replaced element for
 * getLastIndex and getReplaced.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class SortedArrayList extends ArrayList {
	private boolean allowDuplicates = false;

	private Comparator comparator;

	private Object replaced;

	private int lastIndex = -1;

	private boolean useComparator = false;

	public SortedArrayList() {
	}

	public SortedArrayList(Collection collection) {
		this.addAll(collection);
	}

	public SortedArrayList(int initialCapacity) {
		super(initialCapacity);
	}

	public void setAllowDuplicates(boolean allowDuplicates) {
		this.allowDuplicates = allowDuplicates;
	}

	public boolean isAllowDuplicates() {
		return this.allowDuplicates;
	}

	/**
	 * The index is ignored; the element goes to its sorted position.
	 */
	public void add(int idx, Object object) {
		this.add(object);
	}

	public boolean add(final Object object) {
		if (object == null) {
			System.err.println("SortedArrayList: Cannot add null object");
			return false;
		}
		if (this.useComparator)
			this.lastIndex = Collections.binarySearch(this,
					object, this.comparator);
		else {
			this.lastIndex = Collections.binarySearch(this,
					object);
		}
		if (this.lastIndex >= 0) {
			if (this.allowDuplicates) {
				super.add(this.lastIndex, object);
			} else {
				this.replaced = super.set(this.lastIndex, object);
			}
		} else {
			// Binary search returns -(insertion point) - 1 for a missing key, so in [1, 3] adding
			// 2 gives -2 and an insertion at index 1.
			this.lastIndex = -this.lastIndex - 1;
			super.add(this.lastIndex, object);
			this.replaced = null;
		}

		return true;
	}

	public boolean addAll(Collection c) {

		ensureCapacity(size() + c.size());
		for (Iterator iter = c.iterator(); iter.hasNext();) {
			Object object = iter.next();
			add(object);
		}
		return !c.isEmpty();
	}

	public boolean remove(Object object) {
		int nIndex;
		if (this.useComparator) {
			nIndex = Collections.binarySearch(this, object, this.comparator);
		} else {
			nIndex = Collections.binarySearch(this, object);
		}
		if (nIndex >= 0) {
			super.remove(nIndex);
			return true;
		}

		return false;
	}

	/**
	 * Without a comparator, the elements must be Comparable for the search to work.
	 */
	public boolean contains(Object object) {
		int nIndex;
		if (this.useComparator) {
			nIndex = Collections.binarySearch(this, object, this.comparator);
		} else {
			nIndex = Collections.binarySearch(this, object);
		}
		if (nIndex >= 0) {
			return true;
		}

		return false;
	}

	/**
	 * The old element is removed by value and the new one goes to its sorted position, so it may
	 * land at a different index than the one given.
	 */
	public Object set(int index, Object object) {
		Object element = this.get(index);
		this.remove(element);
		this.add(object);

		return element;
	}

	public Object getReplaced() {
		return this.replaced;
	}

	/**
	 * Setting a comparator does not reorder the elements already held, and the binary searches
	 * assume the list is sorted by the active ordering, so call sort after changing it.
	 */
	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
		this.useComparator = this.comparator != null;
	}

	public void sort() {
		if (this.useComparator) {
			Collections.sort(this, this.comparator);
		} else {
			Collections.sort(this);
		}
	}

	public Comparator getComparator() {
		return this.comparator;
	}

	public int getLastIndex() {
		return this.lastIndex;
	}
}
