package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Shows a still image. While running, it composes animated GIF frames onto an offscreen
 * canvasImage, and paint copies that image.
 */
public class GifSpinner extends Canvas {
	private ImageLoader loader;

	private ImageData[] frames;

	private Runnable animator;

	private Image baseImage;

	private Image frameImage;

	private boolean hasBackground = false;

	private Image canvasImage;

	private GC gc;

	private int frameIndex;

	private boolean running = false;

	/**
	 * Creates a new spinner.
	 */
	public GifSpinner(Composite parent, int style, final String animationUrl,
			String imageUrl) {
		super(parent, style);
		setBackground(parent.getBackground());
		final Display display = getDisplay();

		// Load base still image.
		baseImage = new Image(getDisplay(), getClass().getClassLoader()
				.getResourceAsStream(imageUrl));
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent arg0) {
				onPaint(arg0);
			}
		});
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent arg0) {
				onDispose(arg0);
			}
		});

		// Load frames from animationUrl into image loader.
		loader = new ImageLoader();
		try {
			frames = loader.load(getClass().getClassLoader().getResourceAsStream(animationUrl));

			// Attempt to animate
			if (frames.length > 1) {
				// The buffer has the GIF's logical screen size. It is filled with the widget
				// background and then the still image, so that image shows before animation
				// starts.
				canvasImage = new Image(display, loader.logicalScreenWidth,
						loader.logicalScreenHeight);
				gc = new GC(canvasImage);
				gc.setBackground(getBackground());
				gc.fillRectangle(0, 0, loader.logicalScreenWidth,
						loader.logicalScreenHeight);
				gc.drawImage(baseImage, 0, 0);

				animator = new Runnable() {
					public void run() {
						try {
							ImageData frameData = frames[frameIndex];
							if (frameImage != null && frameImage.isDisposed() == false) {
								frameImage.dispose();
							}
							frameImage = new Image(display, frameData);
							// Returns without rescheduling once the GC is disposed, which ends the
							// timer loop after the widget is disposed.
							if (gc.isDisposed()) {
								return;
							}
							gc.drawImage(frameImage, 0, 0,
									frameData.width, frameData.height,
									frameData.x, frameData.y, frameData.width,
									frameData.height);
	
							int repeatCount = loader.repeatCount;
							if (loader.repeatCount != 0 && repeatCount <= 0)
								return;
	
								// The current frame's disposal method is applied before the next
								// frame is drawn over it.
								switch (frameData.disposalMethod) {
								case SWT.DM_FILL_BACKGROUND:
									// Fill with the background color before drawing.
									Color bgColor = null;
									if (hasBackground && loader.backgroundPixel != -1)
										bgColor = new Color(display,
												frameData.palette
														.getRGB(loader.backgroundPixel));
									gc.setBackground(bgColor != null ? bgColor
											: getBackground());
									gc.fillRectangle(frameData.x, frameData.y,
											frameData.width, frameData.height);
									// The per-frame Color holds an OS resource, so it is released
									// right after the fill.
									if (bgColor != null)
										bgColor.dispose();
									break;
								case SWT.DM_FILL_PREVIOUS:
									gc.drawImage(frameImage, 0, 0,
											frameData.width, frameData.height,
											frameData.x, frameData.y,
											frameData.width, frameData.height);
									break;
								}
	
								// Wraps around: with 8 frames, index 7 goes back to 0.
								frameIndex = (frameIndex + 1) % frames.length;
								final ImageData frameData2 = frames[frameIndex];
	
								frameImage.dispose();
								frameImage = new Image(display, frameData2);
								gc.drawImage(frameImage, 0, 0,
										frameData2.width, frameData2.height,
										frameData2.x, frameData2.y,
										frameData2.width, frameData2.height);
	
								redraw();
	
								// GIF delays are in hundredths of a second, so multiplying by 10
								// gives milliseconds. Short delays are raised: 0 becomes 30, 10
								// becomes 40, and 20 becomes 30.
								int waitFactor = frameData2.delayTime * 10;
								if (waitFactor < 20) {
									waitFactor += 30;
								}
								if (waitFactor < 30) {
									waitFactor += 10;
								}
	
								final int wait = waitFactor;
								// The runnable reschedules itself. stop() cancels it by passing -1
								// for the same runnable.
								display.timerExec(wait, this);
	
								if (frameIndex == frames.length - 1)
									repeatCount--;

						} catch (SWTException err) {
							System.out
									.println("ProgressSpinner: There was an error animating the GIF");
						}
					}
				};
			}
		} catch (SWTException err) {
			System.out.println("There was an error loading the GIF");
		}
	}

	/**
	 * Calculate and return the size of the spinner.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// The default size is the still image plus 2 pixels each way, whatever the GIF frame size
		// is.
		Point size = super.computeSize(wHint, hHint, changed);
		if (wHint == SWT.DEFAULT)
			size.x = baseImage.getBounds().width + 2;
		if (hHint == SWT.DEFAULT)
			size.y = baseImage.getBounds().height + 2;
		return size;
	}

	/**
	 * Draw the spinner.
	 */
	public void onPaint(PaintEvent e) {
		if (canvasImage != null && canvasImage.isDisposed() == false)
			e.gc.drawImage(canvasImage, 0, 0);
	}

	/**
	 * Dispose the spinner.
	 */
	public void onDispose(DisposeEvent e) {
		if (canvasImage != null && canvasImage.isDisposed() == false)
			canvasImage.dispose();
		if (gc != null && gc.isDisposed() == false)
			gc.dispose();
		if (frameImage != null && frameImage.isDisposed() == false)
			frameImage.dispose();
		if (baseImage != null && baseImage.isDisposed() == false)
			baseImage.dispose();
	}

	/**
	 * Start the animation.
	 */
	public synchronized void start() {
		// running prevents scheduling the animator twice. The frame index restarts at 0, and the
		// first frame follows after 100 ms.
		if (running == false) {
			frameIndex = 0;
			getDisplay().timerExec(100, animator);
			running = true;
		}
	}

	/**
	 * Stop the animation.
	 */
	public synchronized void stop() {
		if (isDisposed() == false) {
			getDisplay().timerExec(-1, animator);
			// Redraws the still image over the buffer, so a stopped spinner shows it instead of
			// the last frame.
			gc.drawImage(baseImage, 0, 0);
			redraw();
		}
		running = false;
	}
}
