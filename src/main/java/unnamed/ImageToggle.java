package unnamed;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ToggleHyperlink;

public abstract class ImageToggle extends ToggleHyperlink {
  public int margin = 6;
  public Image image;
  public int baseWidth;
  public int baseHeight;

  public ImageToggle(Composite parent, int style) {
    super(parent, style);
  }

  /**
   * The image sits beside the base content. For example, base 40x16, margin 6 and image 16x20 give
   * 62x20.
   */
  public void setImage(Image image) {
    this.image = image;
    if (image != null) {
      innerWidth = baseWidth + margin + image.getImageData().width;
      innerHeight = Math.max(baseHeight, image.getImageData().height);
    } else {
      innerWidth = baseWidth;
      innerHeight = baseHeight;
    }
    layout(true);
    redraw();
  }

  public Image getImage() {
    return image;
  }

  public void paint(PaintEvent e) {
    final Rectangle r = getClientArea();
    // Fills the client area first, so the hyperlink is drawn on a cleared background.
    e.gc.fillRectangle(0, 0, r.width, r.height);
    paintHyperlink(e.gc);
  }
}
