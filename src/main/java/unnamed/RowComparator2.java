/*
 * Static tests on RowGroup rows: whether they sit in the same or sibling HTML tables, whether they
 * have equal cell counts, and a classification of a row's items. classifyRow tallies each item's
 * count code into left, center and right totals. It returns VARIANT_0 or VARIANT_1 for a clear
 * winner, or -1; TableRowMerger switches on these constants.
 */
package unnamed;

import java.util.Iterator;

import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableElement;

public class RowComparator2 {

  public final static int VARIANT_0 = 0;
  public final static int VARIANT_1 = 1;
  public final static int VARIANT_2 = 2;
  public final static int VARIANT_3 = 3;

	private RowComparator2() {
	}

  public static boolean sameTable(RowGroup first, RowGroup second) {
		return TableUtil.enclosingTable((HTMLElement)first.getRow()) == TableUtil.enclosingTable((HTMLElement)second.getRow());
  }

  public static boolean sameTableAsParent(RowGroup parent, RowGroup child) {
    // True when the child row's table sits directly inside the parent row's table.
    return TableUtil.enclosingTable((HTMLElement)parent.getRow()) == TableUtil.enclosingTable((HTMLElement)TableUtil.enclosingTable((HTMLElement)child.getRow()));
  }

  /**
   * True only for rows in two different tables that share the same enclosing table.
   */
  public static boolean differentTables(RowGroup first, RowGroup second) {
    HTMLTableElement at = TableUtil.enclosingTable((HTMLElement)first.getRow());
    HTMLTableElement bt = TableUtil.enclosingTable((HTMLElement)second.getRow());
    if (
      (at != bt) &&
      (TableUtil.enclosingTable((HTMLElement)at) == TableUtil.enclosingTable((HTMLElement)bt))
    ) return true;
    return false;
  }

  public static boolean sameCellCount(RowGroup first, RowGroup second) {
    if (first.getCells().size() == second.getCells().size()) return true;
    return false;
  }

	public static int classifyRow(RowGroup group) {
    int left, center, right;
    left = 0;
    center = 0;
    right = 0;
    DataLabel item;
    int code;
    String s;
		ItemCollector previousCell = null;
		for (Iterator i = group.getCells().iterator(); i.hasNext() ;) {
			ItemCollector cell = (ItemCollector)i.next();
			// A cell object repeated back to back is counted once.
			if (cell == previousCell) {
				continue;
			}
			previousCell = cell;

			for (Iterator j = cell.getItems().iterator(); j.hasNext() ;) {
				item = DataLabel.fromRecord(j.next());
				code = item.getCount();
				switch(code) {
					// Codes 0 and 3 count for both left and center.
					case 0:
					case 3:
						++left;
						++center;
						break;
					case 1:
					case 4:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
					case 17:
					case 19:
					case 21:
						++left;
						break;
					case 2:
						left += 2;
						break;
					case 8:
					case 20:
						++center;
						// counted twice
					case 5:
					case 7:
					case 9:
					case 10:
					case 11:
						++center;
						break;
					default:
						// Code 18 is never counted; any other unlisted code counts toward right
						// only when its normalized name is non-empty.
						if (code != 18) {
							s = XmlUtil.normalize(item.getName());
							if (s.length() > 0) {
								++right;
							}
						}
						break;
				}
			}
		}
		int score = -1;
		// Ties lose: left=2, center=2 returns -1, as does any case where right is strictly highest
		// or all totals are zero.
		if ((left > center) && (left >= right)) {
			score = VARIANT_0;
		}
		else if ((center > left) && (center >= right)) {
			score = VARIANT_1;
		}
		return score;
	}
}
