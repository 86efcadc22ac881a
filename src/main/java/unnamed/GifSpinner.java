/*
 * SWT canvas that shows a still image and, when the animation resource holds more than one frame,
 * plays those GIF frames on an offscreen image. The constructor loads both resources from the
 * class path, paints the still image into the offscreen image, and builds a Runnable that
 * composites each frame through a shared GC and reschedules itself with Display.timerExec. start
 * and stop arm and cancel that timer, onPaint copies the offscreen image (or else the still image)
 * to the screen, and onDispose releases the images and the GC.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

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

public class GifSpinner extends Canvas {
	/**
	 * Keeps the GIF's logical screen size, loop count and background pixel after loading.
	 */
	private ImageLoader loader;

	private ImageData[] frames;

	private Runnable animator;

	private Image baseImage;

	private Image frameImage;

	private boolean hasBackground = false;

	/**
	 * Offscreen image sized to the GIF's logical screen; it stays null for a single frame, and
	 * onPaint then draws baseImage.
	 */
	private Image canvasImage;

	/**
	 * Draws into canvasImage; shared by the animator, savePrevious and stop.
	 */
	private GC gc;

	private int frameIndex;

	private boolean running = false;

	/**
	 * Loops left, reloaded from the loader on start and lowered after each pass over the last
	 * frame.
	 */
	private int repeatCount;

	/**
	 * Copy of the area a DM_FILL_PREVIOUS frame covers, drawn back when that frame is disposed.
	 */
	private Image previousImage;

	/**
	 * Creates a new spinner.
	 */
	public GifSpinner(Composite parent, int style, final String animationUrl,
			String imageUrl) {
		super(parent, style);
		setBackground(parent.getBackground());
		final Display display = getDisplay();

		// Load base still image.
		InputStream imageStream = getClass().getClassLoader()
				.getResourceAsStream(imageUrl);
		try {
			baseImage = new Image(getDisplay(), imageStream);
		} finally {
			closeStream(imageStream);
		}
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
			InputStream animationStream = getClass().getClassLoader().getResourceAsStream(animationUrl);
			try {
				frames = loader.load(animationStream);
			} finally {
				closeStream(animationStream);
			}

			// Attempt to animate
			if (frames.length > 1) {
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
							if (gc.isDisposed()) {
								return;
							}
							if (frameImage != null && frameImage.isDisposed() == false) {
								frameImage.dispose();
							}
							frameImage = new Image(display, frameData);
							gc.drawImage(frameImage, 0, 0,
									frameData.width, frameData.height,
									frameData.x, frameData.y, frameData.width,
									frameData.height);
	
							// A loader count of 0 means loop forever; otherwise the timer is not
							// rescheduled once the loops are used up, which ends the animation.
							if (loader.repeatCount != 0 && repeatCount <= 0)
								return;
	
								// The frame just shown is cleared according to its disposal method
								// before the next frame is drawn over it.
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
									if (bgColor != null)
										bgColor.dispose();
									break;
								case SWT.DM_FILL_PREVIOUS:
									if (previousImage != null && previousImage.isDisposed() == false)
										gc.drawImage(previousImage, frameData.x, frameData.y);
									break;
								}
	
								// Wraps around; with 4 frames, index 3 becomes 0.
								frameIndex = (frameIndex + 1) % frames.length;
								final ImageData frameData2 = frames[frameIndex];
	
								frameImage.dispose();
								frameImage = new Image(display, frameData2);
								// The snapshot is taken before drawing, so it holds what lies
								// under the next frame.
								savePrevious(frameData2);
								gc.drawImage(frameImage, 0, 0,
										frameData2.width, frameData2.height,
										frameData2.x, frameData2.y,
										frameData2.width, frameData2.height);
	
								redraw();
	
								// GIF delays are in hundredths of a second. Short delays are
								// raised: 0 gives 30 ms, 1 gives 40 ms, 2 gives 30 ms, and 5 stays
								// at 50 ms.
								int waitFactor = frameData2.delayTime * 10;
								if (waitFactor < 20) {
									waitFactor += 30;
								}
								if (waitFactor < 30) {
									waitFactor += 10;
								}
	
								final int wait = waitFactor;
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
		else if (baseImage != null && baseImage.isDisposed() == false)
			e.gc.drawImage(baseImage, 0, 0);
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
		if (previousImage != null && previousImage.isDisposed() == false)
			previousImage.dispose();
	}

	/**
	 * Releases the old snapshot and, only for a DM_FILL_PREVIOUS frame, copies that frame's area
	 * of canvasImage into a new one.
	 */
	private void savePrevious(ImageData data) {
		if (previousImage != null && previousImage.isDisposed() == false)
			previousImage.dispose();
		previousImage = null;
		if (data.disposalMethod == SWT.DM_FILL_PREVIOUS) {
			previousImage = new Image(getDisplay(), data.width, data.height);
			gc.copyArea(previousImage, data.x, data.y);
		}
	}

	private static void closeStream(InputStream stream) {
		if (stream == null)
			return;
		try {
			stream.close();
		} catch (IOException ignored) {
		}
	}

	/**
	 * Start the animation.
	 */
	public synchronized void start() {
		// running makes repeated calls harmless; the first tick comes after 100 ms, starting from
		// frame 0 with the full loop count.
		if (running == false && animator != null) {
			frameIndex = 0;
			repeatCount = loader.repeatCount;
			getDisplay().timerExec(100, animator);
			savePrevious(frames[0]);
			running = true;
		}
	}

	/**
	 * Stop the animation.
	 */
	public synchronized void stop() {
		if (isDisposed() == false && animator != null) {
			// A negative delay cancels the pending timer; the still image is then painted over the
			// offscreen image so the widget shows it.
			getDisplay().timerExec(-1, animator);
			gc.drawImage(baseImage, 0, 0);
			redraw();
		}
		running = false;
	}
}
