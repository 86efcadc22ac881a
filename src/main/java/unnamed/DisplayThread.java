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
	 * Builds the window on the program's one Display, so it must run on the UI thread; the main
	 * loop dispatches its events. The window is published under the lock and waiters are woken.
	 */
	public void run() {
		
		Display display = Display.getCurrent();

		synchronized (lock) {
			String urlString = null;
			if (url != null) {
				urlString = url.toString();
			}
			window = new BrowserWindow(display, configuration, urlString, toolkit);
			lock.notifyAll();
		}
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
