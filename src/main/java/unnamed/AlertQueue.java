package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Runs open accounts one at a time through a single worker window. The window is reused until the
 * queue empties or is cleared.
 */
public class AlertQueue implements Notifier, Observer {

	private final FormToolkit toolkit;
	private List pending;
	private Account current;

	private BrowserWindow worker;
	private ObservableValue notifier;

	public AlertQueue(Display display, FormToolkit toolkit) {
		this.toolkit = toolkit;
		pending = new ArrayList();
		notifier = new ObservableValue(this);
	}

	public void stopWorker() {

		if (worker != null) {
			worker.close();
			worker = null;
		}

	}

	public void resumeWorker() {
		if (isWorkerActive()) worker.stop();
	}

	public boolean isWorkerActive() {
		if (worker == null || worker.isDisposed()) return false;
		return true;
	}

	public void stop() {
		WebScout.getInstance().clearQueue();
		clearQueue();
		notifier.publishCodeWithPayload(ChangeEvent.STOPPED, "Stopped");
	}

	public void clearQueue() {
		pending.clear();
		current = null;
		stopWorker();
	}

	public Account getCurrent() {
		return current;
	}

	public int pendingCount() {
		return pending.size();
	}

	public boolean loadPending() {

		SiteRegistry sites = SessionManager.instance().getLedger().getSiteRegistry();
		// The observer lets deleted or closed accounts drop out of the queue. It is removed again
		// when startNext runs out of accounts.
		sites.addObserver2(this);
		sites.setTimeout(System.currentTimeMillis());

		Account[] accounts = sites.getSites();

		for (int i = 0; i < accounts.length; i++) {
			Account a = accounts[i];
			if (!a.isOpen()) continue;
			// Repeated calls never queue the current account or the same account twice.
			if (a == current || pending.contains(a)) continue;
			pending.add(a);
		}

		if (pending.isEmpty()) return false;

		startNext(true);
		return true;

	}

	public void startNext(boolean resume) {

		while (!pending.isEmpty()) {
			current = (Account) pending.remove(0);
			// Closed accounts at the head are dropped.
			if (current.isOpen()) break;
		}

		if (current != null) {

			// An account that is already active is left to finish, and nothing else starts.
			if (current.isActive()) return;

			ObservableTask t = SwtUtils.ensureDocument(current, 1);

			// if worker is not open, then create worker
			if (worker == null) {
				DisplayThread d = new DisplayThread(t.getStore(), null, toolkit);
				d.run();
				// Blocks until the display thread has created its window.
				worker = d.awaitWindow();
			}

			worker.load(t.getStore());
			t.getStore().setAccount(current);
			notifier.publishCodeWithPayload(ChangeEvent.STARTED, current);
			// With resume the account becomes current right away. Otherwise it is queued.
			if (resume) WebScout.getInstance().setCurrent(current);
			else WebScout.getInstance().enqueue(current);

		} else {
			current = null;
			stopWorker();
			notifier.publishCode(ChangeEvent.STOPPED);
			final SiteRegistry sites = SessionManager.instance().getLedger().getSiteRegistry();
			sites.removeObserver(this);
		}

	}

	public void addObserver2(Observer o) {
		notifier.addObserver(o);
	}

	public void removeObserver(Observer o) {
		notifier.deleteObserver(o);
	}

	public void update(Observable o, Object arg) {
		if (arg instanceof ChangeEvent) {
			final ChangeEvent e = (ChangeEvent) arg;
			final int code = e.getCode();
			final Object data = e.getPayload();
			// Deleted accounts are removed by equals. The current account is left alone.
			if (code == ChangeEvent.ACCOUNT_DELETED) {
				pending.remove(data);
			} else if (code == ChangeEvent.ACCOUNT_CHANGED) {
				if (data instanceof Account) {
					Account a = (Account) data;
					if (!a.isOpen()) pending.remove(a);
				}
			}
		}
	}

}
