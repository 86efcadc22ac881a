/*
 * Centers the control returned by createBody in a FormLayout and frames it with four gradient
 * canvases: bars above and below it in accentColor, and strips to its left and right in
 * staticColor. width sets each strip's thickness, and accent sets how far the bars extend past the
 * body.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class GradientFramePanel extends Composite {
	public final FormToolkit toolkit;

	public GradientFramePanel(Composite parent, int style, FormToolkit toolkit, int width, int accent) {
		super(parent, style);
		this.toolkit = toolkit;

		setBackground(parent.getBackground());
		
		FormLayout layout = new FormLayout();
		setLayout(layout);
		
		// Called from this constructor, before subclass field initializers run, so createBody sees
		// subclass fields at their defaults; the returned control is laid out by this panel's
		// FormLayout.
		Control mainArea  = createBody();

		Color staticColor = toolkit.getColors().getColor("RED");
		Color accentColor = toolkit.getColors().getColor("GOLD");
		
		Canvas left   = WidgetUtils.createSplitGradientCanvas(this, accentColor, this.getBackground(), false);
		Canvas right  = WidgetUtils.createSplitGradientCanvas(this, accentColor, this.getBackground(), false);
		Canvas top    = WidgetUtils.createSplitGradientCanvas(this, staticColor, this.getBackground(), true);
		Canvas bottom = WidgetUtils.createSplitGradientCanvas(this, staticColor, this.getBackground(), true);

		// The body's preferred size is computed once here and fixes the centering offsets.
		Point mainSize = mainArea.computeSize(-1, -1);
		FormData info = FormDataUtils.centerInBoth(null, mainSize.x, mainSize.y);
		mainArea.setLayoutData(info);
		
		info = FormDataUtils.attachBottomTo(null, mainArea, 0, SWT.NONE);
		// The canvas named left becomes a bar whose bottom touches the body's top, stretched
		// accent pixels past each side; with accent 10 and a 200-pixel body it is 220 wide.
		info.left = new FormAttachment(mainArea, -accent, SWT.LEFT);
		info.right = new FormAttachment(mainArea, accent, SWT.RIGHT);
		info.height = width;
		left.setLayoutData(info);

		info = FormDataUtils.attachTopTo(null, mainArea, 0, SWT.NONE);
		info.left = new FormAttachment(left, 0, SWT.LEFT);
		info.right =  new FormAttachment(left, 0, SWT.RIGHT);
		info.height = width;
		right.setLayoutData(info);

		// The canvas named top becomes a vertical strip whose right edge meets the body's left
		// side.
		info = FormDataUtils.attachRightTo(null, mainArea, 0, SWT.NONE);
		info.top = new FormAttachment(mainArea, -accent, SWT.TOP);
		info.bottom = new FormAttachment(mainArea, accent, SWT.BOTTOM);
		info.width = width;
		top.setLayoutData(info);
		
		info = FormDataUtils.attachLeftTo(null, mainArea, 0, SWT.NONE);
		info.top = new FormAttachment(top, 0, SWT.TOP);
		info.bottom =  new FormAttachment(top, 0, SWT.BOTTOM);
		info.width = width;
		bottom .setLayoutData(info);
	}

	public abstract Composite createBody();
}
