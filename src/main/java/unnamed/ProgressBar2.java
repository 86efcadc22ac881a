/*
 * SWT canvas that draws a 6-pixel-wide horizontal line along its top edge, its length a percentage
 * of the widget width, in dark red unless another color is set.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class ProgressBar2 extends Canvas {
	private Color color;

	private int percent;

	public ProgressBar2(Composite parent, int style) {
		super(parent, style);
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paint(e);
			}
		});
		color = getDisplay().getSystemColor(SWT.COLOR_DARK_RED);
		percent = 100;
	}

	public void paint(PaintEvent event) {
		checkWidget();
		Rectangle rect = getBounds();
		GC gc = event.gc;
		gc.setBackground(color);
		gc.setForeground(color);
		// A width of 200 at 25 percent gives 50 pixels; values above 100 are not clamped and reach
		// beyond the width.
		int distance = (int) (percent / 100f * rect.width);
		gc.setLineWidth(6);
		gc.drawLine(0, 0, distance, 0);
	}

	/**
	 * @return Returns the color.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * @param color
	 *            The color to set.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * @return Returns the percent.
	 */
	public int getPercent() {
		return percent;
	}

	/**
	 * @param percent
	 *            The percent to set.
	 */
	public void setPercent(int percent) {
		// Does not redraw; the caller must trigger a repaint to show the new value.
		this.percent = percent;
	}
}
