package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * A layout which lays out all of its children one on top
 * of the other in a vertical stack.
 * 
 */
public class VerticalFormLayout extends Layout {
    /**
	 * marginWidth specifies the number of pixels of horizontal margin
	 * that will be placed along the left and right edges of the layout.
	 */
	public int marginWidth = 6;

	/**
	 * marginHeight specifies the number of pixels of vertical margin
	 * that will be placed along the top and bottom edges of the layout.
	 */
	public int marginHeight = 6;

	/**
	 * spacing specifies the number of pixels between the edge of one cell
	 * and the edge of its neighbouring cell.
	 */
	public int spacing = 6; 

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Layout#computeSize(org.eclipse.swt.widgets.Composite, int, int, boolean)
	 */
	public Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		// cache row heights
		Control[] children = composite.getChildren();
		// The cache is rebuilt when flushed, on first use, or when the child count changes.
		// Otherwise the cached heights are reused.
		if (flushCache || rowHeights == null || rowHeights.length != children.length) {
			computeRowHeights(children, composite);
		}
		
		int width = wHint;
		int height = hHint;
		if (wHint == SWT.DEFAULT) {
			// With no width hint, the preferred width is just the margins: 12 pixels by default.
			width = 0;
		}
		if (hHint == SWT.DEFAULT) {
			 // Example: rows of 20 and 30 with spacing 6 give 56, and the margins bring the height
			 // to 68.
			 height = totalHeight;
		}
		width += 2 * marginWidth;
		height += 2 * marginHeight;
		return new Point(width, height);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Layout#layout(org.eclipse.swt.widgets.Composite, boolean)
	 */
	public void layout (Composite composite, boolean flushCache) {
		// cache row heights
		Control[] children = composite.getChildren();
		if (flushCache || rowHeights == null || rowHeights.length != children.length) {
			computeRowHeights(children, composite);
		}
		
		Rectangle clientArea = composite.getClientArea();
		int x = marginWidth;
		int y = marginHeight;
		// Every child gets the full client width minus both margins, with its height taken from
		// the cache.
		int width = clientArea.width - 2 * marginWidth;
		
		for (int i = 0; i < children.length; i++) {
			int height = rowHeights[i];
			Control child = children[i];
			child.setBounds(x, y, width, height);

			// Children are stacked in getChildren order, each one spacing pixels below the
			// previous.
			y = y + height + spacing;
		}
	}

	private int totalHeight; // height of all rows plus spacing
	private int[] rowHeights; // cached row heights
	
	// Populate the caches of row heights
	private void computeRowHeights(Control[] children, Composite composite) {
		totalHeight = 0;
		int numRows = children.length;
		if (rowHeights == null || rowHeights.length != numRows) {
			rowHeights = new int[numRows];
		}
		
		Rectangle clientArea = composite.getClientArea();
		// Heights are measured at the same width layout assigns, so wrapping controls get matching
		// heights.
		int containerWidth = clientArea.width - 2 * marginWidth;
		
		for (int i = 0; i < children.length; i++) {
			Control child = children[i];
			Point size = child.computeSize(containerWidth, SWT.DEFAULT, true);
			rowHeights[i] = size.y;
			totalHeight += (size.y + spacing);
		}
		
		// The spacing after the last row is dropped; with no children the total stays 0.
		if (totalHeight > 0) { // remove last spacing
			totalHeight -= spacing; 
		}
	}
	
}
