/*
 * Draws a small filled triangle, pointing down when expanded and right when collapsed, centred
 * vertically in the control. It then draws an optional image to the right of the arrow and, when
 * focused, a focus rectangle around the arrow. The fill colour is the hover decoration colour
 * while hovering, else the decoration colour, else the foreground.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class ArrowToggleHyperlink extends ImageToggle {
	/**
	 * Points as x,y pairs in a 9 by 9 box: (0,2), (8,2), (4,6) is a triangle pointing down.
	 */
	private static final int[] EXPANDED_ARROW = {0, 2, 8, 2, 4, 6};
	/**
	 * (2,-1), (2,8), (6,4) points right; its top y of -1 lies one pixel above the box before the
	 * offset is added.
	 */
	private static final int[] COLLAPSED_ARROW = {2, -1, 2, 8, 6, 4};

	public ArrowToggleHyperlink(Composite parent, int style) {
		super(parent, style | SWT.NO_BACKGROUND);
		baseWidth = 9;
		baseHeight = 9;
		innerWidth = baseWidth;
		innerHeight = baseHeight;
	}
	
	/**
	 * @see org.eclipse.ui.forms.widgets.AbstractHyperlink#paintHyperlink(org.eclipse.swt.graphics.GC)
	 */
	public void paintHyperlink(GC gc) {
		if (hover && geHoverDecorationColor()!=null)
			gc.setBackground(geHoverDecorationColor());
		else {
			if (getDecorationColor() != null) {
				gc.setBackground(getDecorationColor());
			} else {
				gc.setBackground(getForeground());
			}
		}
		Point p = getSize();
		// Centres the 9-pixel arrow: a control 21 high gives (21-9)/2 = 6, and integer division
		// drops half pixels.
		int yoffset = (p.y-baseHeight)/2;
		int xoffset = 1;
		int[] arrow;
		if (isExpanded())
			arrow = offsetPolygon(EXPANDED_ARROW, xoffset, yoffset);
		else
			arrow = offsetPolygon(COLLAPSED_ARROW, xoffset, yoffset);
		gc.fillPolygon(arrow);
		gc.setBackground(getBackground());
		if (image!=null)
			gc.drawImage(image, baseWidth+margin, 1);
		if (isFocusControl()) {
			gc.setForeground(gc.getForeground());
			// Wraps the arrow with one spare pixel per side: with xoffset 1 the box starts at x 0
			// and is 11 by 11.
			gc.drawFocus(xoffset-1, yoffset-1, baseWidth+2, baseHeight+2);
		}
	}

	/**
	 * Builds a new array so the static templates stay unchanged: even indexes are x and get x
	 * added, odd indexes are y and get y added.
	 */
	private int[] offsetPolygon(int[] points, int x, int y) {
		int[] result = new int[points.length];
		for (int i = 0; i < points.length; i += 2)
			result[i] = points[i] + x;
		for (int i = 1; i < points.length; i += 2)
			result[i] = points[i] + y;
		return result;
	}
}
