/*
 * Sets edge attachments on SWT FormData objects for a FormLayout. Every method accepts an existing
 * FormData or null, creates a new one when given null, changes only the edges it names and returns
 * the same object, so calls can be chained as fillWithMargin and centerInBoth do. Edges tied to
 * the parent use percentages: 0 plus margin for left and top, and 100 minus margin for right and
 * bottom. The methods ending in To tie one edge to a sibling control and may align the
 * perpendicular edges to it through alignment flags.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Control;

public class FormDataUtils {
	private FormDataUtils() {
	}
	
	/**
	 * Chains the two helpers on one object, so all four edges end up inset; with margin 6 the
	 * control sits 6 pixels inside the parent on every side.
	 */
	public static FormData fillWithMargin(FormData editablePane, int margin) {
		FormData fd = attachLeftRight(editablePane, margin);
		fd = attachTopBottom(fd, margin);
		return fd;
	}

	public static FormData attachTopLeft(FormData data, int margin) {
		if (data == null) {
			data = new FormData();
		}
		// A FormAttachment of 0 percent plus margin puts the edge margin pixels from the parent's
		// top or left side.
		data.top = new FormAttachment(0, margin);
		data.left = new FormAttachment(0, margin);

		return data;
	}
	
	public static FormData attachTopRight(FormData data, int margin) {
		if (data == null) {
			data = new FormData();
		}
		data.top = new FormAttachment(0, margin);
		// The offset is negated so that, measured from 100 percent, the right edge sits margin
		// pixels inside the parent's far side.
		data.right = new FormAttachment(100, -margin);

		return data;
	}

	public static FormData attachTopLeftRight(FormData data, int margin) {
		if (data == null) {
			data = new FormData();
		}
		data.top = new FormAttachment(0, margin);
		data.left = new FormAttachment(0, margin);
		data.right = new FormAttachment(100, -margin);

		return data;
	}

	public static FormData attachBottomLeft(FormData data, int margin) {
		if (data == null) {
			data = new FormData();
		}
		data.bottom = new FormAttachment(100, -margin);
		data.left = new FormAttachment(0, margin);

		return data;
	}

	public static FormData attachBottomRight(FormData data, int margin) {
		if (data == null) {
			data = new FormData();
		}
		data.bottom = new FormAttachment(100, -margin);
		data.right = new FormAttachment(100, -margin);

		return data;
	}
	
	public static FormData attachBottomLeftRight(FormData data, int margin) {
		if (data == null) {
			data = new FormData();
		}
		data.bottom = new FormAttachment(100, -margin);
		data.left = new FormAttachment(0, margin);
		data.right = new FormAttachment(100, -margin);

		return data;
	}

	public static FormData attachLeftRight(FormData data, int margin) {
		if (data == null) {
			data = new FormData();
		}
		data.right = new FormAttachment(100, -margin);
		data.left = new FormAttachment(0, margin);

		return data;
	}

	public static FormData attachTopBottom(FormData data, int margin) {
		if (data == null) {
			data = new FormData();
		}
		data.top = new FormAttachment(0, margin);
		data.bottom = new FormAttachment(100, -margin);

		return data;
	}

	public static FormData centerHorizontally(FormData data, int childWidth) {
		if (data == null) {
			data = new FormData();
		}
		// Only the left edge is set, at the parent's midpoint minus half the width; with
		// childWidth 101, integer division gives 50, so the left edge sits 50 pixels left of
		// center.
		data.left  = new FormAttachment(50, -(childWidth / 2));

		return data;
	}

	public static FormData centerVertically(FormData data, int childHeight) {
		if (data == null) {
			data = new FormData();
		}
		data.top  = new FormAttachment(50, -(childHeight / 2));

		return data;
	}

	public static FormData centerInBoth(FormData data, int childWidth, int childHeight) {
		data = centerHorizontally(data, childWidth);
		data = centerVertically(data, childHeight);
		return data;
	}

	public static FormData attachRightTo(FormData data, Control rightOfComposite, int margin, int alignment) {
		if (data == null) {
			data = new FormData();
		}
		// A control attachment with no alignment ties this right edge to the near, left side of
		// the given control, so the laid-out control sits to its left.
		data.right = new FormAttachment(rightOfComposite, margin);
		applyVerticalStyle(data, rightOfComposite, alignment);

		return data;
	}
	
	public static FormData attachLeftTo(FormData data, Control leftOfComposite, int margin, int alignment) {
		if (data == null) {
			data = new FormData();
		}
		data.left = new FormAttachment(leftOfComposite, margin);
		applyVerticalStyle(data, leftOfComposite, alignment);

		return data;
	}

	public static FormData attachBottomTo(FormData data, Control belowComposite, int margin, int alignment) {
		if (data == null) {
			data = new FormData();
		}
		data.bottom = new FormAttachment(belowComposite, margin);
		applyHorizontalStyle(data, belowComposite, alignment);
		
		return data;
	}

	public static FormData attachTopTo(FormData data, Control aboveComposite, int margin, int alignment) {
		if (data == null) {
			data = new FormData();
		}
		data.top = new FormAttachment(aboveComposite, margin);
		applyHorizontalStyle(data, aboveComposite, alignment);
		
		return data;
	}

	/**
	 * The flags are tested independently: when LEFT and CENTER are both set, CENTER is applied
	 * last and replaces the left attachment, and SWT.NONE matches nothing and leaves the other
	 * edges untouched.
	 */
	private static void applyHorizontalStyle(FormData data, Control verticalComposite, int alignment) {
		if ((alignment & SWT.LEFT) != 0) {
		  data.left = new FormAttachment(verticalComposite, 0, SWT.LEFT);
		}
		if ((alignment & SWT.CENTER) != 0) {
		  data.left = new FormAttachment(verticalComposite, 0, SWT.CENTER);
		}
		if ((alignment & SWT.RIGHT) != 0) {
		  data.right = new FormAttachment(verticalComposite, 0, SWT.RIGHT);
		}
	}

	private static void applyVerticalStyle(FormData data, Control horizontalComposite, int alignment) {
		if ((alignment & SWT.TOP) != 0) {
		  data.top = new FormAttachment(horizontalComposite, 0, SWT.TOP);
		}
		if ((alignment & SWT.CENTER) != 0) {
		  data.top = new FormAttachment(horizontalComposite, 0, SWT.CENTER);
		}
		if ((alignment & SWT.BOTTOM) != 0) {
		  data.bottom = new FormAttachment(horizontalComposite, 0, SWT.BOTTOM);
		}
	}

}
