/*
 * Twelve shared instances, one for each month index 0–11, accept Item objects whose
 * getValueType().getY() equals their index. toString names the month through AppUtil.dateSymbols.
 * The constructor is private, so instances exist only in BY_MONTH.
 */
package unnamed;

public class MonthFilter extends ArrayFilter {
	
	private static final MonthFilter[] BY_MONTH = new MonthFilter[12];
	
	static {
		for (int i = 0; i < BY_MONTH.length; ++i)
			BY_MONTH[i] = new MonthFilter(i);
	}
	
	private int month;
	
	private MonthFilter(int month) {
		this.month = month;
	}
	
	public boolean accept(Object obj) {
		if (obj instanceof Item) {
			if (((Item)obj).getValueType().getY() == month)
				return true;
		}
		return false;
	}

	public String toString() {
		return new StringBuffer("Entry Filter: ").append(AppUtil.dateSymbols.getMonths()[month]).append(" transactions").toString();
	}
	
}
