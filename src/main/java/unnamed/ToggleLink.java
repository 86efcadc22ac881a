package unnamed;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class ToggleLink extends ImageToggle {

	public ToggleLink(final Composite parent, final int style) {
		super(parent, 0x40000 | style);
		// The icon box takes a 10 by 10 area. Any image is drawn to its right.
		baseWidth = 10;
		baseHeight = 10;
		this.innerWidth = this.baseWidth;
		this.innerHeight = this.baseHeight;
	}

	public void paintHyperlink(final GC gc) {

		// Draws a minus sign in the box, with a vertical bar added while collapsed so it reads as
		// a plus. The bars run from offset 2 to 6, crossing at 4.
		Rectangle bounds = computeIconBounds(gc);
		gc.setForeground(getDisplay().getSystemColor(18));
		gc.drawRectangle(bounds);
		gc.setForeground(getForeground());
		gc.drawLine(bounds.x + 2, bounds.y + 4, bounds.x + 6, bounds.y + 4);
		if (!isExpanded()) gc.drawLine(bounds.x + 4, bounds.y + 2, bounds.x + 4, bounds.y + 6);
		if (getSelection()) {
			gc.setForeground(getForeground());
			// The focus frame sits one pixel outside the box.
			gc.drawFocus(bounds.x - 1, bounds.y - 1, bounds.width + 3, bounds.height + 3);
		}
		gc.setBackground(getBackground());

		if (image != null) {
			gc.drawImage(image, baseWidth + margin, 1);
		}

	}

	private Rectangle computeIconBounds(final GC gc) {
		int left = 1;
		int horizontalSpacing = 0;
		gc.setFont(getFont());
		// A fixed 8 by 8 box at (1, 2), whatever the font.
		return new Rectangle(left, 2, 8, 8);
	}

}
