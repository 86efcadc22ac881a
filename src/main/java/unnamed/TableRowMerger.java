/*
 * Subclass of TableWalker that uses each finished table row's score to decide whether to cache it,
 * merge it against a cached row, or insert it by pairing its cells with a cached row. Cached rows
 * live in rowIndex and are found with findBestRow. All pairing ends in mergeCells, which lines up
 * a cell's items against the labels of a base cell and hands matched pairs to the inherited
 * dispatchEvent. dispatch then runs once per row with the same score.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.w3c.dom.Element;

public class TableRowMerger extends TableWalker {

	/**
	 * Cache of earlier rows that later rows are merged with.
	 */
	private TableRowIndex rowIndex;

	public TableRowMerger(TaskCallback[] handlers) {
		super(handlers);
		super.skipAll = true;
		rowIndex = new TableRowIndex();
	}

  public void onTableEnd(RowGroup row) {
		// For score -1, rows with a count above zero try a merge and are cached when it changes
		// nothing; others are inserted. Scores other than -1, VARIANT_0, VARIANT_1 and VARIANT_2
		// are ignored.
		switch(row.getScore()) {
			case -1:
				if (row.getCount() > 0) {
					if (mergeRow(row) == false) {
						cacheRow(row);
					}
				}
				else {
					insertRow(row);
				}
				break;
			case RowComparator2.VARIANT_0:
				cacheRow(row);
				break;
			case RowComparator2.VARIANT_1:
				insertRow(row);
				break;
			case RowComparator2.VARIANT_2:
				mergeRow(row);
				break;
		}
  }

  private void cacheRow(RowGroup row) {
		rowIndex.addRow(row);
	}

	private boolean mergeRow(RowGroup row) {
		boolean changed = false;
		// rowScore stays 0, so every call in this method passes score 0.
		int rowScore = 0;
		RowGroup cachedRow = rowIndex.findBestRow(row);
		ItemCollector top = null;
		ItemCollector bottomCached = null;
		// findMatchingRow tries these slots in order: 0 is the current cell (null if it holds a
		// code 18 item), 1 the cell last compared, 2 the cached row's cell, and 3 an empty cell as
		// the last base.
		ItemCollector rowCells[] = new ItemCollector[4];
		rowCells[3] = ItemCollector.EMPTY;
		ItemCollector cell;
		Iterator topCells = row.getCells().iterator();
		Iterator bottomCachedCells = cachedRow.getCells().iterator();
		while (topCells.hasNext()) {
			// The cached row's cells advance in step with this row's; once they run out, slot 2
			// keeps the last one.
			if (bottomCachedCells.hasNext()) {
				rowCells[2] = (ItemCollector)bottomCachedCells.next();
			}
			cell = (ItemCollector)topCells.next();
			// top holds the cell waiting for a partner, and bottomCached holds the cached cell
			// from top's column.
			if (top == null) {
				top = cell;
				bottomCached = rowCells[2];
			}
			else if (cell.getItemCount() > 0) {
				// pairLinkCells returns false on every path, so after dispatching its pairs the
				// else branch still runs.
				if ((cell.getOtherCount() > 0) && pairLinkCells(rowScore, cell)) {
					// link cells already dispatched
				}
				else {
					if (hasBreakTag(cell)) {
						rowCells[0] = null;
					}
					else {
						rowCells[0] = cell;
					}
					rowCells[2] = bottomCached;
					// A result of 0 means top was paired with the current cell, so top is cleared;
					// any other result makes the current cell the next top.
					if (findMatchingRow(rowScore, rowCells, top) != 0) {
						top = cell;
					}
					else {
						top = null;
						changed = true;
					}
					rowCells[1] = cell;
				}
			}
			else if (top.getItemCount() > 0) {
				rowCells[1] = rowCells[0] = top;
				if (findMatchingRow(rowScore, rowCells, cell) != 0) {
					top = cell;
				}
				else {
					changed = true;
					top = null;
				}
			}
			else {
				rowCells[0] = null;
				rowCells[2] = bottomCached;
				findMatchingRow(rowScore, rowCells, top);
				top = cell;
			}
		}
		// final row
		if ((top != null) && (top.getItemCount() == 0)) {
			rowCells[0] = null;
			rowCells[2] = bottomCached;
			findMatchingRow(rowScore, rowCells, top);
		}
		dispatch(rowScore);
		return changed;
	}

  /**
   * Pairs the latest DataLabel with the latest Cell as the items go by and resets both after each
   * pair. Items [L1, C1, C2, L2] give (L1, C1) and (L2, C2), and a pair is dispatched only if the
   * label matches.
   */
  private boolean pairLinkCells(int score, ItemCollector row) {
	  DataLabel link = null;
		Cell value = null;
		for (Iterator i = row.getItems().iterator(); i.hasNext() ;) {
			RecordSource item = (RecordSource)i.next();
			if (item instanceof DataLabel) {
				link = (DataLabel)item;
			}
			else if (item instanceof Cell) {
				value = (Cell)item;
			}
			if ((link != null) && (value != null)) {
				if (link.matches(value)) {
					dispatchEvent(score, link, value);
				}
				link = null;
				value = null;
			}
		}
		return false;
	}

  private boolean hasBreakTag(ItemCollector row) {
  	RecordSource item;
		for (Iterator i = row.getItems().iterator(); i.hasNext() ;) {
			item = (RecordSource)i.next();
			if ((item instanceof DataLabel) && (item.getCount() == 18)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the index of the first non-null slot whose mergeCells found a match, or -1.
	 */
	private int findMatchingRow(int score, ItemCollector[] rows, ItemCollector row) {
		ItemCollector x;
		int len = rows.length;
		for (int i=0; i<len; ++i) {
			x = rows[i];
			if (x == null) {
				continue;
			}
			if (mergeCells(score, x, row)) {
				return i;
			}
		}
		return -1;
	}

	private void insertRow(RowGroup row) {
		RowGroup cachedRow = rowIndex.findBestRow(row);
		// The score comes from classifying the cached row, not the new one.
		int score = RowComparator2.classifyRow(cachedRow);
		mergeRowWith(score, cachedRow, row);
	}

	private void mergeRowWith(int score, RowGroup baseRow, RowGroup newRow) {
		ItemCollector baseCell, newCell;
		List baseCells = baseRow.getCells();
		Iterator base = baseCells.iterator();
		Iterator newCells = newRow.getCells().iterator();
		while (newCells.hasNext()) {
			newCell = (ItemCollector)newCells.next();
			baseCell = ItemCollector.EMPTY;
			if (base.hasNext()) {
				baseCell = (ItemCollector)base.next();
			}
			// When no label in the base matched, the cell is merged again against an empty base.
			if (mergeCells(score, baseCell, newCell) == false) {
				// no dates in row
				mergeCells(score, ItemCollector.EMPTY, newCell);
			}
		}
		finalizeRow(score, newRow);
		dispatch(score);
	}

	private void finalizeRow(int score, RowGroup newRow) {
		Element el = newRow.getRow();
		String hasOnclick = el.getAttribute("onclick");
		String hasOnmousedown = el.getAttribute("onmousedown");
		// DOM getAttribute returns "" for a missing attribute, so a row is dispatched as a value
		// only when it has a non-empty onclick or onmousedown.
		if ((hasOnclick.length() > 0) || (hasOnmousedown.length() > 0)) {
			dispatchValue(score, el);
		}
		// Every match in the inherited collector is dispatched, and the collector is then reset so
		// its matches do not carry into the next row.
		for (Iterator i = collector.getMatches().iterator(); i.hasNext() ;) {
			dispatchValue(score, i.next());
		}
		// clean up
		collector.reset2();
	}

	/**
	 * Compares the i-th new item with the i-th base label after DataLabel.adjustForDirection,
	 * writing a changed label back into the base list. Once the base runs out, items meet
	 * DataLabel.UNKNOWN, except a code 13 item right after a code 14 label, which meets a new code
	 * 17 label. Unmatched items before the first match are held and dispatched as unknown only if
	 * some item matched; the return value tells whether any did.
	 */
	private boolean mergeCells(int score, ItemCollector baseCell, ItemCollector newCell) {
		List dst = baseCell.getItems();
		List src = newCell.getItems();
		joinTrailingText(dst, src);
		ListIterator dates = dst.listIterator();
		boolean hasDate = false;
		Cell newItem;
		List unknownItems = new LinkedList();
		DataLabel date = null;
		for (Iterator i = src.iterator(); i.hasNext() ;) {
				newItem = Cell.fromRecord(i.next());
				if (dates.hasNext() == false) {
					// date here still holds the label used for the previous item.
					if (
						(date != null) &&
						(date.getCount() == 14) &&
						(newItem.getCount() == 13)
					) {
						date = new DataLabel(17, "");
					}
					else {
						date = DataLabel.UNKNOWN;
					}
				}
				else {
					Object nextItem = dates.next();
					date = DataLabel.adjustForDirection(
						DataLabel.fromRecord(nextItem),
						score
					);
					// Compared by identity, so the list is written only when the adjustment
					// returned a different object.
					if (date != nextItem) {
						dates.set(date);
					}
				}
				
				if (date.matches(newItem)) {
					dispatchEvent(score, date, newItem);
					hasDate = true;
				}
				else {
					if (hasDate) {
						dispatchEvent(score, DataLabel.UNKNOWN, newItem);
					}
					else {
						unknownItems.add(newItem);
					}
				}
		}
		if (hasDate) {
			for (Iterator j = unknownItems.iterator(); j.hasNext() ;) {
				dispatchEvent(score, DataLabel.UNKNOWN, (Cell)j.next());
		
			}
		}
		return hasDate;
	}

	/**
	 * When src has at least two items and more than dst, and every Cell in it has code 15 or 16,
	 * the tail is joined into one item so both lists line up. Example: with dst size 2 and src
	 * size 4, items 1 to 3 are joined by name and src becomes [item0, joined]. An empty dst joins
	 * all items.
	 */
	private void joinTrailingText(List dst, List src) {
		int dstSize = dst.size();
		int srcSize = src.size();
		if (
			(src.size() <= 1) ||
			(dstSize >= srcSize)
		) {
			return;
		}

		int code;
		for (Iterator i = src.iterator(); i.hasNext() ;) {
			Object o = i.next();
			if (o instanceof Cell) {
				code = ((Cell)o).getCount();
				if ((code != 15) && (code != 16)) {
					return;
				}
			}
		}

		if (dstSize == 0) {
			dstSize = 1;
		}
		StringBuffer buffer = new StringBuffer();
		Cell newElement;
		RecordSource s;
		List l = null;
		// Removing through the subList iterator removes from src itself.
		for (Iterator i = src.subList(dstSize-1, srcSize).iterator(); i.hasNext();) {
			s = (RecordSource)i.next();
			if (l == null) {
				l = s.getChildren();
			}
			buffer.append(s.getName());
			i.remove();
		}
		newElement = Cell.parse(buffer.toString().trim());
		// The joined item takes the children of the first removed item.
		for (Iterator j = l.iterator(); j.hasNext() ;) {
			newElement.setValue(j.next());
		}
		src.add(newElement);
	}
}
