/*
 * Combines an array of object filters into one, joining their results with AND or OR and stopping
 * as soon as the outcome is settled.
 */
package unnamed;

public class CompositeFilter extends ArrayFilter {

	public static final int AND = 0;
	
	public static final int OR = 1;
	
	private ObjectFilter[] filters;
	
	private int mode;
	

	public CompositeFilter(ObjectFilter[] items, int mode) {
		
		this.filters = items;
		this.mode = mode;
	}

	
	/**
	 * An empty array accepts everything and null entries are skipped, so a null first entry seeds
	 * the result with true; with OR, [null, f] returns true without calling f. A mode other than
	 * AND or OR yields the first filter's result alone.
	 */
	public boolean accept(Object item) {
		
		if (filters.length == 0) {
			return true;
		}
			
		boolean include;
		include = true;
		if (filters[0] != null) {
			include = filters[0].accept(item);
		}

		int count = filters.length;
		
		for (int ix = 1; ix < count; ix++) {
			ObjectFilter filter = filters[ix];
			
			if (filter != null) {
				if (mode == AND) {
					if (include == false) {
						return false;
					} 
					
					include = include && filter.accept(item);
					
				} else if (mode == OR) {
					if (include == true) {
						return true;
					} 
					include = include || filter.accept(item);
				}
			}
		}
		
		return include;
	}


	public ObjectFilter[] getFilters() {
		return filters;
	}


	public int getMode() {
		return mode;
	}


	public void setFilters(ObjectFilter[] array) {
		filters = array;
	}


	public void setMode(int i) {
		mode = i;
	}
	
}
