package unnamed;

/**
 * A cell keyed by row and column, holding a count and a Money2 total that start at 0 and ZERO.
 */
public class GridCell implements Comparable {

	private int row;
	private int column;
	private int count;
	private Money2 value;
	
	public GridCell(int row, int column) {
		this.row = row;
		this.column = column;
		count = 0;
		value = MoneyParser.ZERO;
	}
	/**
	 * @return Returns the value.
	 */
	public Money2 getValue() {
		return value;
	}
	
	/**
	 * @return Returns the count.
	 */
	public int getCount() {
		return count;
	}
	/**
	 * @return Returns the column.
	 */
	public int getColumn() {
		return column;
	}
	/**
	 * @return Returns the row.
	 */
	public int getRow() {
		return row;
	}
	/**
	 * @param value The value to set.
	 */
	public void setValue(Money2 value) {
		this.value = value;
	}

	/**
	 * @param count The count to set.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @param column The column to set.
	 */
	public void setColumn(int column) {
		this.column = column;
	}

	/**
	 * @param row The row to set.
	 */
	public void setRow(int row) {
		this.row = row;
	}
	
	/**
	 * Compares this object with the specified object for order.
	 */
	public int compareTo(Object o) {
		GridCell g = (GridCell)o;
		if (row == g.row) {
			if (column == g.column) {
				return 0;
			} else {
				return column < g.column ? -1 : 1;
			}
		}
		return row < g.row ? -1 : 1;
	}
	
	/**
	 * Equality uses the position only, matching compareTo; count and value are ignored.
	 */
	public boolean equals(Object o) {
		if (o instanceof GridCell) {
			GridCell g = (GridCell)o;
			if ((row == g.row) && (column == g.column)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hash code uses the position only, consistent with equals.
	 */
	public int hashCode() {
		return 31 * row + column;
	}
	
}
