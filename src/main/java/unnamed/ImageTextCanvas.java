package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.internal.forms.widgets.FormUtil;

/**
 * Draws an optional image, then text, 1 pixel in, with gap pixels between them. Unless created
 * with SWT.NO_FOCUS, it takes focus, answers Enter and draws a focus ring.
 */
public class ImageTextCanvas extends Canvas
{
	private Image image;
	private String text;
	private int gap = 6;
	private boolean focused;
	private boolean underlined;

	public ImageTextCanvas(Composite parent, int style)
	{
		super(parent, style);

		addPaintListener(new PaintListener()
		{
			public void paintControl(PaintEvent e)
			{
				paint(e);
			}
		});

		if ((style & SWT.NO_FOCUS) == 0)
		{
			addListener(SWT.KeyDown, new Listener()
			{
				public void handleEvent(Event e)
				{
					if (e.character == '\r')
					{
						// Button 1 at (1,1) stands for a left click inside the control.
						Event event = new Event();
						event.button = 1;
						event.x = 1;
						event.y = 1;
						// Forward the key press to mouse-up listeners as a click
						notifyListeners(SWT.MouseUp, event);
					}
				}
			});

			addListener(SWT.Traverse, new Listener()
			{
				public void handleEvent(Event e)
				{
					// Vetoing these traversals keeps Return, page and arrow keys as key events for
					// this control. Tab and other traversals go ahead.
					switch (e.detail)
					{
						case SWT.TRAVERSE_RETURN:
						case SWT.TRAVERSE_PAGE_NEXT:
						case SWT.TRAVERSE_PAGE_PREVIOUS:
						case SWT.TRAVERSE_ARROW_PREVIOUS:
						case SWT.TRAVERSE_ARROW_NEXT:
						{
							// keep these keys in the control
							e.doit = false;
							break;
						}
						default:
				            e.doit = true;
						break;
					}
				}
			});

			Listener einl = new Listener()
			{
				public void handleEvent(Event event)
				{
					// Redraws only when the focus state actually changes, so the ring appears or
					// disappears.
					switch (event.type)
					{
						case SWT.FocusIn:
						{
							if (focused == false)
							{
								focused = true;
								redraw();
							}
							break;
						}
						case SWT.FocusOut:
						{
							if (focused == true)
							{
								focused = false;
								redraw();
							}
							break;
						}
					}
				}
			};

			addListener(SWT.FocusIn, einl);
			addListener(SWT.FocusOut, einl);
		}
	}

	public void paint(PaintEvent e)
	{
		GC gc = e.gc;
		int x = 1;

		if (image != null)
		{
			gc.drawImage(image, x, 1);
			x += image.getBounds().width + gap;
		}

		if (text != null)
		{
			Rectangle area = getClientArea();
			// The text box fills the rest of the client area, less the 1-pixel margins. E.g.
			// client width 100 with a 16-pixel image and gap 6 gives x 23 and width 75.
			Rectangle bounds = new Rectangle(x, 1, area.width - x - 2, area.height - 2);

			gc.setFont(getFont());
			gc.setForeground(getForeground());
			if ((getStyle() & SWT.WRAP) != 0)
				FormUtil.paintWrapText(gc, text, bounds, this.underlined);
			else
			{
				gc.drawText(getText(), bounds.x, bounds.y, true);
				if (underlined)
				{
					int descent = gc.getFontMetrics().getDescent();
					// The underline is placed from the bottom of the box, descent minus 1 pixels
					// above it.
					int tlm = bounds.y + bounds.height - descent + 1;
					gc.drawLine(bounds.x, tlm, bounds.x + bounds.width, tlm);
				}
			}
		}

		if (this.focused && (getStyle() & SWT.NO_FOCUS) == 0)
		{
			Rectangle area = getClientArea();
			gc.drawFocus(0, 0, area.width, area.height);
		}
	}

	public Image getImage()
	{
		return image;
	}

	public void setImage(Image image)
	{
		this.image = image;
		layout(true);
		redraw();
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
		layout(true);
		redraw();
	}

	/**
	 * Does not redraw. The change shows on the next paint.
	 */
	public void setUnderlined(boolean underlined)
	{
		this.underlined = underlined;
	}

	/**
	 * Width is image width plus gap plus text width. Height is the larger of the two. 2 is added
	 * for the 1-pixel margins.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed)
	{
		int width = 0;
		int height = 0;

		if (image != null)
		{
			Rectangle bounds = image.getBounds();
			width = bounds.width + gap;
			height = bounds.height;
		}

		if (text != null)
		{
			// A temporary GC is needed to measure the text and is disposed below.
			GC gc = new GC(this);
			gc.setFont(getFont());

			Point point;
			if ((getStyle() & SWT.WRAP) == 0 || wHint == SWT.DEFAULT)
				point = gc.textExtent(text);
			else
			{
				// Wrapped text is limited to the hint and to the parent's width, less the image
				// and 10 pixels.
				int use = ((Control)getParent()).getSize().x - width - 10;
				wHint = Math.min(wHint, use);

				point = FormUtil.computeWrapSize(gc, text, wHint);
			}

			gc.dispose();
			width += point.x;
			height = Math.max(height, point.y);
		}

		return new Point(width + 2, height + 2);
	}

	/**
	 * These static accessors change the flag without redrawing.
	 */
	public static boolean isFocused(ImageTextCanvas canvas)
	{
		return canvas.focused;
	}

	public static void setFocused(ImageTextCanvas canvas, boolean focused)
	{
		canvas.focused = focused;
	}
}
