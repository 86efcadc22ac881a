package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * Collects and enables querying of table rows into groups.
 */
public class TableRowIndex {
	/**
	 * Maps each table to its row groups in the order they were added. A list is only created along
	 * with its first row, so it is never empty.
	 */
	private Map rowsByTable = new HashMap();

	/**
	 * Add specified row to this index
	 * @param rowGroup Row to index
	 */
	public void addRow(RowGroup rowGroup) {
		HTMLTableRowElement row = rowGroup.getRow();

		HTMLTableElement table = TableUtil.getTable((HTMLElement)row);
		List rows = (List)rowsByTable.get(table);
		if (rows == null) {
			rows = new LinkedList();
			rowsByTable.put(table, rows);
		}
		rows.add(rowGroup);
	}

	/**
	 * Finds a row to combine with the specified row, merging the last
	 * indexed row of its table with a candidate row where possible.
	 */
	public RowGroup findBestRow(RowGroup current) {
		// The group with more item rows leads the merge. On a tie, the table's latest group leads.
		RowGroup result;
		
		HTMLTableRowElement row = current.getRow();

		HTMLTableElement table = TableUtil.getTable((HTMLElement)row);
		List rows = (List)rowsByTable.get(table);
		RowGroup latest = lastOf(rows);
		RowGroup best = findCandidate(table, rows);

		if (latest.getCount() < best.getCount()) {
			result = mergeRows(best, latest, current);
		} else {
			result = mergeRows(latest, best, current);
		}
		
		if (result != null) {
			return result;
		} else {
			return latest;
		}
	}

	private RowGroup mergeRows(RowGroup previous, RowGroup next, RowGroup current) {
		// EMPTY on either side yields the other group unchanged.
		if (previous == RowGroup.EMPTY) {
			return next;
		} 
		if (next == RowGroup.EMPTY) {
			return previous;
		}
		
		int ptype = RowComparator2.classifyRow(previous);
		int ntype = RowComparator2.classifyRow(next);

		// Rows of different known types are not merged. UNSET matches any type.
		if (ptype != ntype && ptype != RowGroup.UNSET && ntype != RowGroup.UNSET) {
			return previous;
		}
		
		// The merged group has no row element. It keeps one cell per cell of previous, so extra
		// cells in next are dropped.
		RowGroup result = new RowGroup(null);
		Iterator previousCells = previous.getCells().iterator();
		Iterator nextCells = next.getCells().iterator();
		while (previousCells.hasNext()) {
			ItemCollector cell = (ItemCollector)previousCells.next();
			ItemCollector compareCell = null;
			if (nextCells.hasNext()) {
				compareCell = (ItemCollector)nextCells.next();
			}
			
			// An empty cell is replaced by the matching cell of next when that cell has items.
			if (cell.getItemCount() == 0 && compareCell != null && compareCell.getItemCount() > 0) {
				result.addCells(compareCell, 1);
			} else {
				result.addCells(cell, 1);
			}
		}
		
		return result;
	}

	/**
	 * Retrieve the candidate row to try to merge the row.
	 * @param table Parent table for the specified rows
	 * @param rows Rows indexed for the table
	 */
	private RowGroup findCandidate(HTMLTableElement table, List rows) {
		// If the table's first two indexed rows are adjacent in the document, the first one is the
		// candidate.
		if (rows != null && rows.size() > 1) {
			RowGroup previous = (RowGroup)rows.get(0);
			HTMLTableRowElement row = previous.getRow();
			if (TableUtil.hasNextRow(row)) {
				HTMLTableRowElement next = TableUtil.getNextRow(row);
				RowGroup current = (RowGroup)rows.get(1);
				if (current.getRow() == next) {
					return previous;
				}
			}
		}
		
		// Otherwise the last group of the parent table is used, but only when its row is
		// mergeable.
		HTMLTableElement parent = TableUtil.getParentTable(table);
		if (parent != null) {
			List group = (List)rowsByTable.get(parent);
			RowGroup last = lastOf(group);
			if (TableUtil.isMergeable(last.getRow())) {
				return last;
			}
		}
		
		// Last resort is the last group of the enclosing table, or EMPTY.
		HTMLTableElement grouping = TableUtil.getTable((HTMLElement)table);
		if (grouping != null) {
			List group = (List)rowsByTable.get(grouping);
			return lastOf(group);
		}
		
		return RowGroup.EMPTY;
	}

	private RowGroup lastOf(List rows) {
		if (rows == null) {
			return RowGroup.EMPTY;
		}
		int lastRow = rows.size() - 1; 
		return (RowGroup)rows.get(lastRow);
	}
}
