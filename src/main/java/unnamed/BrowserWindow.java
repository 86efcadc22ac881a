package unnamed;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Top-level shell holding one BrowserView. The window title follows the page through SWT.Modify
 * events.
 */
public class BrowserWindow
{
	private final Shell shell;
	private BrowserView browser;
	private final FormToolkit toolkit;

	public BrowserWindow(Display display, WebPanel wp, String url, FormToolkit toolkit)
	{
		this.toolkit = toolkit;
		shell = new Shell(display, SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.MIN | SWT.MAX);

		initBrowser(wp, url);
		// Closing the window clears the pending work of the browser's account, but only while that
		// account is active.
		shell.addShellListener(new ShellAdapter()
		{
			public void shellClosed(ShellEvent e)
			{
				Account las = browser.getController().getAccount();
				if (las != null && las.isActive())
					las.clearPending();
			}
		});
	}

	private void initBrowser(WebPanel wp, String url)
	{
		shell.setImage(JFaceResources.getImage("FRAME")); // $NON-NLS-1$
		shell.setText("Monesafe Browser"); //$NON-NLS-1$

		FillLayout f = new FillLayout();
		f.marginHeight = 6;
		f.marginWidth = 6;

		shell.setLayout(f);
		browser = new BrowserView(shell, SWT.NONE, wp, toolkit);
		browser.setToolbarVisible(true);

		browser.addListener(SWT.Modify, new Listener()
		{
			public void handleEvent(Event event)
			{
				shell.setText(event.text + " - Monesafe Browser"); //$NON-NLS-1$
			}
		});

		if (url != null)
			browser.loadUrl(url);
	}

	public void open()
	{
		shell.open();
		shell.setActive();
	}

	/**
	 * The close is queued with asyncExec, and the caller does not wait for it. A shell that is
	 * already disposed is left alone.
	 */
	public void close()
	{
		if (!shell.isDisposed())
		{
			Display ui = shell.getDisplay();
			ui.asyncExec(new Runnable()
			{
				public void run()
				{
					shell.close();
				}
			});
		}
	}

	public boolean isDisposed()
	{
		return shell.isDisposed();
	}

	/**
	 * Blocks until runnable has run on the UI thread. Does nothing once the shell is disposed.
	 */
	public void runSync(Runnable runnable)
	{
		if (!shell.isDisposed())
		{
			Display ui = shell.getDisplay();
			ui.syncExec(runnable);
		}
	}

	public void stop()
	{
		browser.stop();
	}

	public void load(WebPanel wp)
	{
		browser.setPanel(wp);
	}
}
