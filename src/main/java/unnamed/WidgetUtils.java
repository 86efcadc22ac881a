/*
 * Provides SWT helpers: shared spacing constants, tool item creation, canvases that repaint a
 * gradient on every paint event, centering a shell's bounds, and adding a mouse-track listener to
 * a whole widget tree.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class WidgetUtils {

	/** Default margin width for form layouts */
	public static final int MARGIN = 6;

	/** Default spacing width for controls */
	public static final int GAP = 3;
	
	/** Default padding width */
	public static final int PADDING = MARGIN;
	
	/**
	 * Twice MARGIN, so 12.
	 */
	public static final int LARGE_PADDING = MARGIN * 2;
	
	private WidgetUtils() {
	}
	
	public static ToolItem createToolItem(ToolBar parent, String text, Image image) {
		ToolItem item = new ToolItem(parent, SWT.PUSH);
		item.setImage(image);
		item.setText(text);
		return item;
	}

	/**
	 * Paints startColor at the middle, fading to endColor at both ends: the far half is drawn from
	 * start to end and the near half from end to start.
	 */
	public static Canvas createSplitGradientCanvas(Composite parent, final Color startColor, final Color endColor, final boolean vertical) {
		Canvas canvas = new Canvas(parent, SWT.NONE);
		canvas.addPaintListener(new PaintListener() {
			private final Canvas target = canvas;
			public void paintControl(PaintEvent e) {
				if (target.isDisposed()) {
					return;
				}
				Rectangle rect = target.getBounds();
				GC gc = e.gc;
				gc.setForeground(startColor);
				gc.setBackground(endColor);
				
				int midpointX = rect.width / 2;
				int midpointY = rect.height / 2;
				
				if (vertical) {
					gc.fillGradientRectangle(0, midpointY, rect.width, rect.height - midpointY, vertical);
				} else {
					// For a width of 9 the midpoint is 4, so this half covers x 4 to 8 and the
					// other half covers x 0 to 3.
					gc.fillGradientRectangle(midpointX, 0, midpointX+1, rect.height, vertical);
				}
				
				gc.setForeground(endColor);
				gc.setBackground(startColor);
				
				if (vertical) {
					gc.fillGradientRectangle(0, 0, rect.width, midpointY, vertical);
				} else {
					gc.fillGradientRectangle(0, 0, midpointX, rect.height, vertical);
				}				
			}
		});
		return canvas;
	}
	
	public static Canvas createFillGradientCanvas(Composite parent, final Color startColor, final Color endColor, final boolean vertical) {
		Canvas canvas = new Canvas(parent, SWT.NONE);
		canvas.addPaintListener(new PaintListener() {
			private final Canvas target = canvas;
			private final boolean isVertical = vertical;
			public void paintControl(PaintEvent e) {
				if (target.isDisposed()) {
					return;
				}
				Rectangle rect = target.getBounds();
				GC gc = e.gc;
				gc.setForeground(startColor);
				gc.setBackground(endColor);
				
				gc.fillGradientRectangle(0, 0, rect.width, rect.height, isVertical);
			}
		});
		return canvas;		
	}

	/**
	 * Returns the shell's bounds moved to a centered spot without applying them. x is centered in
	 * the parent only when the shell is narrower than the parent; otherwise x is kept. With spare
	 * height, a child shell is placed a quarter of the way down and a top-level shell halfway;
	 * with no spare height, y becomes 0. Example: a parent height of 800 and a shell height of 400
	 * give an offset of 100 under a parent and 200 on the monitor.
	 */
	public static Rectangle getCenteredBounds(Shell shell) {
		Rectangle bounds = shell.getBounds();
		Composite composite = shell.getParent();
		Rectangle parent;
		if (composite != null) {
			parent = composite.getBounds();
		} else {
			parent = shell.getDisplay().getPrimaryMonitor().getBounds();
		}
		
		int offsetX = parent.width - bounds.width;
		if (offsetX > 0) {
			bounds.x = parent.x + offsetX / 2;
		}

		int offsetY = parent.height - bounds.height;
		if (offsetY > 0) {
			if (composite != null) {
				bounds.y = parent.y + offsetY / 4;
			} else {
				bounds.y = parent.y + offsetY / 2;				
			}
		} else {
			bounds.y = 0;
		}
		return bounds;
	}

	/**
	 * Registers the listener on the parent first, then recurses into child composites and adds it
	 * directly to other children, so every descendant gets the same listener.
	 */
	public static void addMouseTrackListenerRecursively(Composite parent, MouseTrackListener mouseTrackListener) {
		parent.addMouseTrackListener(mouseTrackListener);
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			Control control = children[i];
			if (control instanceof Composite) {
				addMouseTrackListenerRecursively((Composite)control, mouseTrackListener);
			} else {
				control.addMouseTrackListener(mouseTrackListener);
			}
		}		
	}
}
