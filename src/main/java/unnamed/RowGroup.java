/*
 * Collects the cells of one HTML table row and keeps running statistics on them that classify the
 * row as UNSET, NONE, SINGLE or DOUBLE. Each addCells call stores the cell once per spanned column
 * but records it only once in the statistics. EMPTY is a shared instance whose addCells does
 * nothing, so it never gains cells, has a count of 0 and scores SINGLE.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.html.HTMLTableRowElement;

public class RowGroup {
	public static final RowGroup EMPTY = new RowGroup(null){
		public void addCells(ItemCollector itemCollector, int span) { }
	};

	public static final int UNSET = -1;
	public static final int NONE = 0;
	public static final int SINGLE = 1;
	public static final int DOUBLE = 2;

	private static class Stats {
		public int itemRows = 0;
		public int otherRows = 0;
		public int flaggedRows = 0;
		
		public boolean itemsRepeated = false;
		public boolean othersRepeated;
		
		public boolean lastWasItem = false;
		public boolean lastWasOther;

		public boolean hasSingleItem;
		public boolean hasPluralName = false;
		
		/**
		 * A cell with items counts as an item row and returns early, so its flagged count is
		 * ignored. Two item cells in a row set itemsRepeated, two other cells in a row set
		 * othersRepeated, and a flagged cell breaks both runs.
		 */
		public void record(ItemCollector itemCollector) {
			int items = itemCollector.getItemCount();
			if (items > 0) {
				itemRows++;
				if (lastWasItem) {
					itemsRepeated = true;
				}
				lastWasItem = true;
				lastWasOther = false;
				Object[] foundItems = itemCollector.getItems().toArray();
				for (int ii=0; ii<foundItems.length; ii++) {
					Object obj = foundItems[ii];
					if (obj instanceof DataLabel) {
						DataLabel label = (DataLabel)obj;
						int size = label.getCount();
						if (size == 1) {
							hasSingleItem = true;
							String name = label.getName();
							if (name.toLowerCase().endsWith("s")) {
								hasPluralName = true;
							}
						}
					}
				}
				return;
			} else if (itemCollector.getOtherCount() > 0) {
				otherRows++;
				if (lastWasOther) {
					othersRepeated = true;
				}
				lastWasOther = true;
				lastWasItem = false;
			}

			if (itemCollector.getFlaggedCount() > 0) {
				flaggedRows++;
				lastWasItem = false;
				lastWasOther = false;
			}
		}

		/**
		 * Example: one item cell with a single-count label whose name does not end in s, followed
		 * by one other cell, gives itemRows 1 and otherRows 1, so the result is DOUBLE; two
		 * consecutive item cells alone give NONE.
		 */
		public int classify() {
			int type = SINGLE;
			if (itemRows > 0 && itemRows >= otherRows && !othersRepeated) {
				if (itemsRepeated || hasSingleItem) {
					if (itemRows <= otherRows + flaggedRows && itemRows <= 1 && !hasPluralName) {
						type = DOUBLE;
					} else {
						type = NONE;
					}
				} else if (otherRows > 0) {
					type = DOUBLE;
				} else {
					type = UNSET;
				}
			}
			return type;
		}
		
		
	}
	private HTMLTableRowElement row;
	private List cells;
	private Stats stats;
	
	public RowGroup(HTMLTableRowElement row){
		this.row = row;
	}

	public int getCount(){
		if(stats == null) return 0;
		return stats.itemRows;
	}
	
	/** returns the cell references in this row group */
	public List getCells() {
		if (cells == null) {
			return Collections.EMPTY_LIST;
		} else {
			return Collections.unmodifiableList(cells);
		}
	}

	/**
	 * Adds the specified cell.  Details for cells in this row group
	 * are recorded so that this row may be compared and combined
	 * with others.
	 * 
	 * @param itemCollector Cell to add to this row group
	 * @param span Number of columns spanned by the cell
	 */
	public void addCells(ItemCollector itemCollector, int span) {
		if (cells == null) {
			cells = new LinkedList();
		}
		// With span 0 nothing is stored, but the cell is still recorded in the statistics.
		for (int ii=0; ii<span; ii++) {
			cells.add(itemCollector);
		}

		if (stats == null) {
			stats = new Stats();
		}
		
		stats.record(itemCollector);
	}
	
	public int getScore(){
		return (stats == null) ? SINGLE : stats.classify();
	}
	
	public HTMLTableRowElement getRow(){
		return row;
	}
}
