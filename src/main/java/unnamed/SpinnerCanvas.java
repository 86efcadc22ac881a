package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Spinner that draws a ring of segments. It animates by rotating one pre-rendered frame image
 * about the canvas centre.
 */
public class SpinnerCanvas {
    private int segmentCount;
    private int width;
    private int height;
    private int frameDelay;
    private int angleStep;
    private int currentFrame;
    private Color foregroundColor;
    private Color backgroundColor;
    private Image frameImage;
    private Image blankImage;
    private Transform transform;
    private Path path;
    private Runnable animator;
    private Canvas canvas;

    /**
     * Constructor.
     *
     * @param parent - owner
     * @param fgColor - foreground color
     * @param bgColor - background color
     * @param segments - number of segments
     * @param width - width of control
     * @param height - height of control
     */
    public SpinnerCanvas(final Composite parent, final Color fgColor,
        final Color bgColor, final int segments, final int width,
        final int height) {
        this.canvas = new Canvas(parent, SWT.NONE);
        this.canvas.setBackground(parent.getBackground());
        this.canvas.setSize(width, height);
        this.segmentCount = segments;
        this.foregroundColor = fgColor;
        this.backgroundColor = bgColor;
        // One full turn takes about a second: 12 segments give 83 ms per frame and 30 degrees per
        // step. A segment count of 0 throws ArithmeticException.
        this.frameDelay = 1000 / this.segmentCount;
        // A frame equal to segmentCount is out of range and means stopped, so onPaint draws the
        // blank image.
        this.currentFrame = this.segmentCount;
        this.width = width;
        this.height = height;
        this.angleStep = 360 / this.segmentCount;
        this.initImages();
        this.canvas.addPaintListener(new PaintListener() {
                public void paintControl(final PaintEvent e) {
                    onPaint(e);
                }
            });
        this.canvas.addDisposeListener(new DisposeListener() {
                public void widgetDisposed(final DisposeEvent e) {
                    onDispose(e);
                }
            });
        this.canvas.redraw();
    }

    /**
     * This method returns this spinner's canvas.
     *
     * @return Control - the spinner's control
     */
    public Control getControl() {
        return this.canvas;
    }

    /**
     * This method initializes the frame image and the blank image.
     */
    private void initImages() {
        this.createGeometry();
        this.frameImage = this.renderFrame(0);
        // Frame -1 makes i - frame positive for every segment, so nothing is filled and only
        // outlines are drawn.
        this.blankImage = this.renderFrame(-1);
    }

    /**
     * This method renders a image of the spinner.  The
     * image can either be frame of the animation or a blank
     * image to be shown while the spinner is stopped
     *
     * @param frame - the frame number to be drawn
     * @return Image
     */
    private Image renderFrame(final int frame) {
        Image result = new Image(this.canvas.getDisplay(), this.width,
                this.height);
        GC gc = new GC(result);
        gc.setBackground(this.backgroundColor);
        gc.setForeground(this.foregroundColor);

        for (int i = 0; i < this.segmentCount; ++i) {
            // The shared transform keeps each rotation. After the loop it has turned segmentCount
            // * angleStep degrees, which equals 360 only when segmentCount divides 360.
            gc.setTransform(this.transform);

            // Fills the current segment and up to two before it at alpha 180, 130 and 80. For
            // frame 0 only segment 0 qualifies.
            if ((i - frame <= 0) && (i - frame > -3)) {
                gc.setAlpha(180 + (i - frame) * 50);
                gc.fillPath(this.path);
            }

            gc.setAlpha(0xFF);
            gc.drawPath(this.path);
            this.transform.rotate(this.angleStep);
        }

        gc.dispose();

        return result;
    }

    /**
     * This method creates the path geometry that will be used to draw
     * the frame each animation step.
     */
    private void createGeometry() {
        // Integer division happens before the float conversion: a width of 25 gives 12.0.
        float x = this.width / 2;
        float y = this.height / 2;
        // For a 40x40 canvas: centre 20, radius 10, thickness 4.
        float radius = Math.min(x, y) * 0.50f;
        float thickness = radius / 2.5f;

        this.transform = new Transform(this.canvas.getDisplay());
        this.transform.translate(x, y);
        // Path coordinates are relative to the translated centre. The arc's box starts one radius
        // to the right and is vertically centred on the axis.
        x = radius;
        y = -((thickness / 2));

        float x2 = x + radius;
        float y2 = y + thickness;
        this.path = new Path(this.canvas.getDisplay());
        this.path.addArc(x, y, radius, thickness, 1, 360);
    }

    /**
     * This method is called when  a paint request is triggered
     * @param e - the paint event
     */
    public void onPaint(final PaintEvent e) {
        // Any out-of-range frame, including the stopped value segmentCount, shows the blank image.
        if ((this.currentFrame >= 0) && (this.currentFrame < this.segmentCount)) {
            float f = this.width / 2;
            float f2 = this.height / 2;
            this.transform.rotate(this.angleStep * this.currentFrame);
            // Shifting by half the size makes the image rotate about the canvas centre; the
            // translate after drawing cancels this shift.
            this.transform.translate(-f, -f2);
            e.gc.setTransform(this.transform);
            e.gc.drawImage(this.frameImage, 0, 0);
            this.transform.translate(f, f2);
            this.transform.rotate(-this.angleStep * this.currentFrame);
        } else {
            e.gc.drawImage(this.blankImage, 0, 0);
        }
    }

    /**
     * This method is called when a dispose of the control is triggered
     * @param e - event fired on a control disposal
     */
    public void onDispose(final DisposeEvent e) {
        // Frees the native resources this object created. The colours were passed in and are not
        // disposed here.
        this.path.dispose();
        this.transform.dispose();
        this.frameImage.dispose();
        this.blankImage.dispose();
    }

    /**
     * This method starts the spinner's animation
     */
    public synchronized void start() {
        // The animator is created once and reused, so stop can cancel it by identity.
        if (this.animator == null) {
            this.animator = new Runnable() {
                    public void run() {
                        if (!SpinnerCanvas.this.canvas.isDisposed()) {
                            SpinnerCanvas.this.canvas.redraw();
                            SpinnerCanvas.this.currentFrame = (++SpinnerCanvas.this.currentFrame) % SpinnerCanvas.this.segmentCount;
                            SpinnerCanvas.this.canvas.getDisplay()
                                                     .timerExec(SpinnerCanvas.this.frameDelay,
                                this);
                        }
                    }
                };
        }

        // Calling start again reschedules the same runnable instead of starting a second chain.
        this.canvas.getDisplay().timerExec(this.frameDelay, this.animator);
    }

    /**
     * This method ends the spinner's animation
     */
    public synchronized void stop() {
        if (this.animator != null) {
            // A delay of -1 cancels the pending timer for this runnable.
            this.canvas.getDisplay().timerExec(-1, this.animator);
        }

        // Resetting to the stopped value makes the next paint show the blank image.
        this.currentFrame = this.segmentCount;
        this.canvas.redraw();
    }
}
