package unnamed;

import java.util.Iterator;
import java.util.List;

import org.apache.html.dom.HTMLElementImpl;
import org.apache.html.dom.HTMLFormControl;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;
import org.w3c.dom.html.HTMLTableSectionElement;

/** This node filter automatically walks any children
	and checks for table elements, parsing cell data as a 2D sparse matrix
*/

public abstract class TableWalker extends NodeFilter {

	public TaskCallback[] handlers;
	public LoginLinkFilter collector;

	public TableWalker(TaskCallback[] handlers) {
		super();
		this.handlers = handlers;
		collector = new LoginLinkFilter(BankingKeywords.TRANSACTION_LINKS, true);
	}

	public abstract void onTableEnd(RowGroup group);

	/**
	 * Always returns false, so filter() keeps no nodes. Results reach subclasses only through
	 * onTableEnd.
	 */
	public boolean accept(Node node) {
		walkChildren(node);
		return false;
	}

	public String getTagName2() {
		return "BODY";
	}

	/**
	 * Tables go to walkTable instead of this recursion. Their cell contents are reached again
	 * through walkRow.
	 */
	public void walkChildren(Node node) {
		Node child = node.getFirstChild();
		for (; child != null; child = child.getNextSibling()) {
			if (child instanceof HTMLTableElement) {
				walkTable((HTMLTableElement) child);
			} else {
				walkChildren(child);
			}
		}
	}

	public void collectFormLinks(Node node) {

		Node child = node.getFirstChild();
		HTMLFormElement form = null;
		for (; child != null; child = child.getNextSibling()) {

			// A form is added when first met and again whenever a control belongs to a different
			// form than the last one added.
			if ((child instanceof HTMLFormElement) && (form != child)) {
				form = (HTMLFormElement) child;
				collector.accept(form);
			} else if (child instanceof HTMLAnchorElement) {
				final HTMLAnchorElement anchor = (HTMLAnchorElement) child;
				collector.addAnchor(anchor);
			} else if (child instanceof HTMLFormControl) {
				final HTMLElementImpl ctrl = (HTMLElementImpl) child;
				if (form != ctrl.getForm()) {
					form = ctrl.getForm();
					collector.accept(ctrl.getForm());
				}
			}

			// Recurses into every child, including forms and anchors.
			collectFormLinks(child);

		}

	}

	public void walkTable(HTMLTableElement table) {

		// start inserting cells on the base level
		int totalRows = 0;
		RowGroup row = RowGroup.EMPTY;

		HTMLCollection rows = table.getRows();

		for (int l = rows.getLength(), y = 0; y < l; y++) {

			final HTMLTableRowElement r = (HTMLTableRowElement) rows.item(y);

			// skip footers
			final Node p = r.getParentNode();
			// Rows inside a TFOOT section are skipped. Every other row is built from the row
			// before it so that row spans carry over.
			if ((p instanceof HTMLTableSectionElement) &&
				(((HTMLTableSectionElement) p).getTagName().equals("TFOOT"))) continue;

			row = walkRow(r, row);

			// track the widest row seen so far
			final List cells = row.getCells();
			totalRows = Math.max(totalRows, cells.size());

		}

	}

	/**
	 * Each cell's level is its rowspan. Before each new cell, earlier cells with a level above 1
	 * are carried over as width-1 placeholders, one level lower. A level-1 cell ends the carry. A
	 * rowspan of 3 fills its own row plus placeholders at levels 2 and 1 in the next two rows. A
	 * rowspan of 0 never reaches 1, so it is carried into every later row.
	 */
	public RowGroup walkRow(HTMLTableRowElement htmlRow, RowGroup lastRow) {

		final RowGroup row = new RowGroup(htmlRow);
		final HTMLCollection cells = htmlRow.getCells();
		final Iterator l = lastRow.getCells().iterator();

		for (int l2 = cells.getLength(), y = 0; y < l2; y++) {

			// advance to the next row item if our current row is too far ahead
			while (l.hasNext()) {
				int rem = ((ItemCollector) l.next()).getLevel();
				if (rem == 1) break;
				final ItemCollector placeholder = new ItemCollector();
				placeholder.setLevel(Math.max(0, rem - 1));
				row.addCells(placeholder, 1);
			}

			final HTMLTableCellElement row2 = (HTMLTableCellElement) cells.item(y);
			final ItemCollector cell = CellParser.parseCell(row2);
			// The stock HTML DOM gives 0 for an absent span; HTML's default is 1.
			cell.setLevel(row2.hasAttribute("rowspan") ? row2.getRowSpan() : 1);

			row.addCells(cell, row2.hasAttribute("colspan") ? row2.getColSpan() : 1);
			collectFormLinks(row2);

		}

		// Called once for each finished row.
		onTableEnd(row);
		walkChildren(htmlRow);
		return row;

	}

	/**
	 * Handlers are called in array order, and only those whose accepts(code) is true.
	 */
	public void dispatchEvent(int code, DataLabel handover, Cell value) {
		for (int i = 0, l = handlers.length; i < l; i++) {
			TaskCallback h = handlers[i];
			if (h.accepts(code)) h.handleEvent(handover, value);
		}
	}

	public void dispatchValue(int code, Object value) {
		for (int i = 0, l = handlers.length; i < l; i++) {
			TaskCallback h = handlers[i];
			if (h.accepts(code)) h.process(value);
		}
	}

	public void dispatch(int code) {
		for (int i = 0, l = handlers.length; i < l; i++) {
			TaskCallback h = handlers[i];
			if (h.accepts(code)) h.start();
		}
	}

}
