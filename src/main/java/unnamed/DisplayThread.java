package unnamed;

import java.net.URL;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class DisplayThread implements Runnable {

	private final WebPanel configuration;
	
	private final URL url;

	private final FormToolkit toolkit;
	
	private BrowserWindow window;

	private Object lock;
	
	public DisplayThread(WebPanel configuration, URL url, 
			FormToolkit toolkit) {
		this.configuration = configuration;
		this.url = url;
		this.toolkit = toolkit;
		lock = new Object();
	}

	/**
	 * Creates its own Display, so the calling thread owns it. The window is published under the
	 * lock and waiters are woken before the event loop starts.
	 */
	public void run() {
		
		Display display = new Display();

		synchronized (lock) {
			String urlString = null;
			if (url != null) {
				urlString = url.toString();
			}
			window = new BrowserWindow(display, configuration, urlString, toolkit);
			lock.notifyAll();
		}
		
		while (!window.isDisposed3()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	
		display.dispose();
		window = null;
	}

	/**
	 * Blocks until run has created the window. An interrupt is printed and the wait continues.
	 */
	public BrowserWindow awaitWindow() {
		synchronized (lock) {
			while (window == null) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		return window;
	}
	
}
