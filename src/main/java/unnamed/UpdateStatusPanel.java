/*
 * Status panel that starts and reports an update of all websites. It observes the application's
 * event bus, its AlertQueue and the account being updated. Events other than UPDATE_ALL are queued
 * in pendingEvents and handled one at a time by eventHandler on the SWT display thread. On
 * SITE_STARTED it shows the remaining-site count in the label and shell title. On SITE_FINISHED it
 * registers the account, then either starts the next queued job or, when none remain or the run
 * was stopped, returns to idle. One hyperlink switches between the update and stop actions as the
 * state changes.
 */
package unnamed;

import com.jalvito.monesafe.ui.swt.Monesafe;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class UpdateStatusPanel implements Observer {

	private final Composite panel;
	
	private final Monesafe monesafe;
	
	private ImageHyperlink updateLink;

	private HyperlinkAction2 stopAction;
	private HyperlinkAction2 updateAction;
	private List pendingEvents;
	private Runnable eventHandler;
	private Label statusLabel;
	private Label messageLabel;
	private GifSpinner spinner;
	private AlertQueue alertQueue;
	
	public UpdateStatusPanel(Composite parent, FormToolkit tk, Monesafe monesafe) {
		this.monesafe = monesafe;
		pendingEvents = new LinkedList();
		monesafe.getEventBus().addObserver(this);
		alertQueue = new AlertQueue(parent.getDisplay(), tk);
		alertQueue.addObserver2(this);
		panel = tk.createComposite(parent, SWT.NONE);
		FormLayout layout = new FormLayout();
		panel.setLayout(layout);
		Control control = createLinkPanel(panel, tk);
		spinner = new GifSpinner(panel, SWT.NONE, "images/spinner.gif", "images/stopspin.gif");
		FormData fd = FormDataUtils.attachTopLeft(null, 0);
		fd.width = 50;
		fd.height = 50;
		spinner.setLayoutData(fd);
		fd = FormDataUtils.attachLeftTo(null, spinner, 12, SWT.TOP);
		control.setLayoutData(fd);
		eventHandler = new Runnable() {

			public void run() {
				ChangeEvent event = null;
				// pendingEvents is shared between the notifying thread, which appends, and the
				// display thread, which removes; each run takes the oldest event.
				synchronized(pendingEvents) {
					if (pendingEvents.isEmpty()) {
						return;
					}
					event = (ChangeEvent)pendingEvents.remove(0);
				}
				
				if (event == null) {
					return;
				}
				
				Object payload = event.getPayload();
				// A payload equal to "Stopped" ends the run whatever the current account is.
				boolean stopped = (payload != null) && payload.equals("Stopped");
				Account v = alertQueue.getCurrent();
				
				// Events whose payload is not the queue's current account are dropped, unless they
				// signal a stop.
				if ((payload != v) && !stopped) {
					return;
				}
				
				int code = event.getCode();
				if (code == ChangeEvent.SITE_STARTED) {
					// The account is observed only while it runs; SITE_FINISHED removes the
					// observer.
					v.addObserver2(UpdateStatusPanel.this);
					showUpdating();
					// pendingCount excludes the site just started, hence the +1. For example, 2
					// still queued gives "3 sites remaining", and 0 gives "1 site remaining".
					int count = alertQueue.pendingCount() + 1;
					String status = new StringBuffer().append(count).
						append(count == 1 ? " site" : " sites").
						append(" remaining").toString();
					messageLabel.setText(status);
					Shell shell = panel.getShell();
					((Decorations)shell).setText(
							new StringBuffer(status).
							append(" - Monesafe - QFX Software").toString());				
				} else if (code == ChangeEvent.SITE_FINISHED) {
					// v may be null when a stop arrives with no current account, so account
					// cleanup is skipped then.
					if (v != null) {
						v.removeObserver(UpdateStatusPanel.this);
						WebScout.register(v);
						SessionManager.instance().getLedger().getFilters().selectSite(v);
					}

					// Finishing the last site, or any stop, ends the run: the title is reset, the
					// popup shows only when not stopped, the panel goes idle and the queue is
					// cleared.
					if (alertQueue.pendingCount() == 0 || stopped) {
						panel.getShell().setText("Monesafe - QFX Software");
						if (!stopped) {
							SwtUtils.showPopupTip(statusLabel.getShell(), 
									"Monesafe Update Finished",
									"click here to close this message",
									5000);
						}
						showIdle(stopped);
						alertQueue.clearQueue();
					} else {
						// The next job starts only while the worker window is open.
						if (alertQueue.isWorkerActive()) {
							// initiate the next update
							AlertQueue queue = alertQueue; 
							queue.startNext(false);
						}
					}
				}
				// Lays out the panel and all descendants as changed, so the new label text gets
				// its size.
				panel.layout(true, true);
			}};
	}
	
	public Composite getPanel() {
		return panel;
	}
	
	public AlertQueue getAlertQueue() {
		return alertQueue;
	}
	
	private Composite createLinkPanel(Composite parent, FormToolkit tk) {
		Composite panel = tk.createComposite(parent);
		panel.setLayout(new FormLayout());
		updateLink = new ImageHyperlink(panel, SWT.NONE);
		monesafe.getHyperlinkGroup().add(updateLink);
		updateLink.setFont(JFaceResources.getBannerFont());
		updateAction = new HyperlinkAction2("Update All Websites", "UPDATE",
				"Click to download transactions from all sites") {
			public void linkActivated(HyperlinkEvent e) {
				UpdateStatusPanel.this.showUpdating();
				// When loadPending returns false the panel returns to idle at once instead of
				// waiting for SITE_FINISHED.
				if (! alertQueue.loadPending()) {
					showIdle(false);
				}
				UpdateStatusPanel.this.panel.layout();
			}};
			
		stopAction = new HyperlinkAction2("Stop Updating", "STOP", "Click to stop update") {
			public void linkActivated(HyperlinkEvent e) { 
				alertQueue.stop();
			}
		};
		SwtUtils.configureLink(updateLink, updateAction);
		statusLabel = tk.createLabel(panel, "Status:");
		messageLabel = tk.createLabel(panel, "Ready");
		FormData fd;
		fd = FormDataUtils.attachTopLeft(null, 0);
		updateLink.setLayoutData(fd);
		fd = FormDataUtils.attachTopTo(null, updateLink, 6, 0);
		fd.left = new FormAttachment(0, 2);
		statusLabel.setLayoutData(fd);
		fd = FormDataUtils.attachLeftTo(null, statusLabel, 6, SWT.CENTER);
		fd.right = new FormAttachment(100, 0);
		messageLabel.setLayoutData(fd);
		return panel;
	}
	
	private void showUpdating() {
		// The label text marks the updating state, so repeated SITE_STARTED events do not restart
		// the spinner or relink.
		if (! statusLabel.getText().equals("Updating:")) {
			statusLabel.setText("Updating:");
			spinner.start();
			// Both actions are detached first so the link keeps only the one configured next,
			// whichever was attached before.
			updateLink.removeHyperlinkListener(updateAction);
			updateLink.removeHyperlinkListener(stopAction);
			SwtUtils.configureLink(updateLink, stopAction);
		}
	}
	
	private void showIdle(boolean stopped) {
		statusLabel.setText("Status:");
		if (stopped) {
			messageLabel.setText("Update Stopped");
		} else {
			messageLabel.setText("Finished Updating.");
		}
		spinner.stop();
		updateLink.removeHyperlinkListener(updateAction);
		updateLink.removeHyperlinkListener(stopAction);
		SwtUtils.configureLink(updateLink, updateAction);
	}

	public void update(Observable observable, Object event) {
		if (event instanceof ChangeEvent) {
			ChangeEvent changeEvent = (ChangeEvent)event;
			if (changeEvent.getCode() == ChangeEvent.UPDATE_ALL) {
				// UPDATE_ALL is acted on only while isRestored is true; otherwise it is ignored.
				if (monesafe.isRestored()) {
					if (panel.isDisposed()) {
						return;
					}
					// syncExec blocks the notifying thread until the display thread has run the
					// block.
					panel.getDisplay().syncExec(new Runnable() {
						public void run() {
							showUpdating();
							if (! alertQueue.loadPending()) {
								showIdle(false);
							}
							panel.layout();
						}});
				}
			} else {
				if (panel.isDisposed()) {
					return;
				}
				
				// The event is queued under the lock, then the handler runs synchronously on the
				// display thread, once for each queued event.
				synchronized(pendingEvents) {
					pendingEvents.add(changeEvent);
				}
				
				panel.getDisplay().syncExec(eventHandler);
			}
		}
	}
}
