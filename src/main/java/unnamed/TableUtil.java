/*
 * Static helpers for moving around HTML tables in a DOM: finding the table around an element or
 * before a table, and finding the first, last or next row with content. A cell counts as empty
 * when it holds no nested table or form and its visible text trims to nothing. A row counts as
 * empty when all its cells are. The methods at the end are alternate names that forward to these.
 */
package unnamed;

import com.jalvito.dom.util.NodeUtils;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

public class TableUtil {
	private TableUtil() {
		super();
	}
	
	public static HTMLTableElement getEnclosingTable(HTMLElement elem) {
		Node crnt = elem.getParentNode();
		// Walks up the ancestors. Reaching the document first means no table encloses the element,
		// and running out of parents also ends with null.
		while ( (crnt != null) && 
			    !(crnt instanceof HTMLTableElement) ) {
			if (crnt instanceof HTMLDocument) {
				return null;
			}
			crnt = crnt.getParentNode();
		}
		return (HTMLTableElement)crnt;
	}
	
	public static HTMLTableElement getPreviousTable(HTMLTableElement table) {
		Node crntNode = table; 
		// Checks only preceding siblings, not their descendants. A null sibling fails the
		// instanceof test, so the loop comes round and returns null when no earlier sibling is a
		// table.
		do {
			if (crntNode == null) {
				return null;
			}
			crntNode = crntNode.getPreviousSibling();
		} while ( ! (crntNode instanceof HTMLTableElement) );
		return (HTMLTableElement)crntNode;
	}
	
	/**
	 * It's the first row of info if all the rows before it have empty cells
	 */
	public static boolean isFirstContentRow(HTMLTableRowElement row) {
		Node crnt = row;
		// Only siblings are examined, so rows under a different parent element are ignored and
		// non-row siblings are skipped.
		while (crnt != null) {
			crnt = crnt.getPreviousSibling();
			if (crnt instanceof HTMLTableRowElement) {
				if (!isEmptyRow((HTMLTableRowElement)crnt)) {
					return false;
				}
			}
		}
		return true;
	}
	
	public static boolean isLastContentRow(HTMLTableRowElement row) {
		Node crnt = row;
		while (crnt != null) {
			crnt = crnt.getNextSibling();
			if (crnt instanceof HTMLTableRowElement) {
				if (!isEmptyRow((HTMLTableRowElement)crnt)) {
					return false;
				}
			}
		}
		return true;
	}
	
	public static boolean isEmptyRow(HTMLTableRowElement row) {
		// A row with no cells counts as empty.
		HTMLCollection cells = row.getCells();
		for (int i = 0, n = cells.getLength(); i < n; i++) {
			if (!isEmptyCell((HTMLTableCellElement)cells.item(i))) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean isEmptyCell(HTMLTableCellElement cell) {
		// A nested table or form makes the cell non-empty even when it has no visible text.
		if (cell.getElementsByTagName("TABLE").getLength() > 0) {
			return false;
		}
		if (cell.getElementsByTagName("FORM").getLength() > 0) {
			return false;
		}
		String text = NodeUtils.getVisibleText(cell);
		text = XmlUtil.trimWhitespace(text);
		if (text.length() == 0) {
			return true;
		}
		return false;		
	}
	
	public static HTMLTableRowElement getNextContentRow(HTMLTableRowElement row) {
		Node nextNode = row;
		// Loops until a sibling row with content is found, or returns null when the siblings run
		// out.
		for(;;) {
			if (nextNode == null) {
				return null;
			}
			nextNode = nextNode.getNextSibling();
			if (nextNode instanceof HTMLTableRowElement) {
				HTMLTableRowElement contentRow = (HTMLTableRowElement)nextNode;
				if (! isEmptyRow(contentRow)) {
					return contentRow;
				}
			}
		}		
	}

	

	// Names the callers use for the methods above.
	public static HTMLTableElement getTable(HTMLElement elem) {
		return getEnclosingTable(elem);
	}

	public static HTMLTableElement enclosingTable(HTMLElement elem) {
		return getEnclosingTable(elem);
	}

	/**
	 * Forwards to getPreviousTable, so it returns the preceding sibling table, not an ancestor.
	 */
	public static HTMLTableElement getParentTable(HTMLTableElement table) {
		return getPreviousTable(table);
	}

	public static HTMLTableRowElement getNextRow(HTMLTableRowElement row) {
		return getNextContentRow(row);
	}

	public static boolean hasNextRow(HTMLTableRowElement row) {
		// True when any later sibling row has content.
		return !isLastContentRow(row);
	}

	public static boolean isMergeable(HTMLTableRowElement row) {
		// True when no later sibling row has content.
		return isLastContentRow(row);
	}
}
