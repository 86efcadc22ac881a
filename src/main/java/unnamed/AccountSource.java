package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Holds a list of entries and a run counter. Events from its runner are forwarded to its own
 * observers.
 */
public class AccountSource implements Account, Notifier, Observer {

	private Map properties;
	private String name;
	private URL url;
	private List items;
	private ObservableValue notifier;
	private Bounds lastRunDate;
	private SessionHandler runner;
	private int runCount;
	private boolean enabled;
	private boolean hasChanges;
	private boolean running;

	public AccountSource(String name, URL url, AccountEntry[] items) {

		this.name = name;
		this.url = url;
		this.items = new ArrayList(items.length);

		int l = items.length;
		for (int i = 0; i < l; i++)
			this.items.add(items[i]);

		properties = new HashMap();
		this.notifier = new ObservableValue(this);
		this.runCount = 0;
		this.hasChanges = false;
		this.enabled = true;

	}

	public AccountSource(String name, URL url) {
		this(name, url, AccountEntry.EMPTY);
	}

	public void setPreferences(SessionHandler r) {
		// Detaching from the old runner first keeps events from being forwarded twice. r must not
		// be null.
		if (runner != null) runner.removeObserver(this);
		runner = r;
		runner.addObserver2(this);
	}

	public Map getHints() {
		return properties;
	}

	public void setHints(Map properties) {
		this.properties = properties;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addObserver2(Observer o) {
		notifier.addObserver(o);
	}

	public void removeObserver(Observer o) {
		notifier.deleteObserver(o);
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public AccountEntry[] getItems() {
		return (AccountEntry[]) items.toArray(new AccountEntry[items.size()]);
	}

	/**
	 * Every call counts as a run, and an entry with attachments marks changes. Entries match by
	 * id. An id of -1 never matches, so such entries are always appended. Returns the entry that
	 * was replaced, or null.
	 */
	public synchronized AccountEntry replaceItem(AccountEntry item) {
		runCount++;
		if (item.getAttachments().length > 0) hasChanges = true;
		for (int l = items.size(), i = 0; i < l; i++) {
			final AccountEntry e = (AccountEntry) items.get(i);
			int id = e.getId();
			if (id != -1 && id == item.getId()) {
				items.set(i, item);
				return e;
			}
		}
		items.add(item);
		return null;
	}

	public synchronized void addItem(AccountEntry item) {
		items.remove(item);
	}

	/**
	 * STARTED and STOPPED are both published even when storage fails. The failure is passed to the
	 * runner as an UpdateResult, and ScriptEvaluator.end always runs.
	 */
	public void reload() {
		running = true;
		notifier.publishCodeWithPayload(ChangeEvent.STARTED, this);
		EncryptedLogFile.getInstance().close();
		hasChanges = false;
		try {
			ScriptEvaluator.begin();
			// clearPending may reset running before this point, and then the runner is not
			// unlocked.
			if (running) runner.unlock();
		} catch (StorageException e) {
			runner.setSettings(new UpdateResult(e));
		} finally {
			ScriptEvaluator.end();
		}
		// The date is set only if replaceItem ran since the count was last reset by
		// clearCompleted.
		if (runCount > 0) lastRunDate = CalendarDate.TODAY;
		running = false;
		notifier.publishCodeWithPayload(ChangeEvent.STOPPED, this);
	}

	public int getIndex() {
		return runCount;
	}

	public boolean isMatched() {
		return hasChanges;
	}

	public void clearPending() {
		running = false;
		try {
			runner.lock();
		} catch (StorageException e) {
			e.printStackTrace();
		}
	}

	public boolean isActive() {
		return running;
	}

	public Bounds getDate() {
		return lastRunDate;
	}

	public void setLastRunDate(Bounds date) {
		lastRunDate = date;
	}

	public void clearCompleted() {
		if (isActive()) clearPending();
		runner.close();
		runCount = 0;
	}

	public SessionHandler getPreferences() {
		return runner;
	}

	public void update(Observable o, Object arg) {
		if (arg instanceof ChangeEvent) {
			notifier.publishEvent((ChangeEvent) arg);
		}
	}

	/**
	 * Orders by name, ignoring case, then by URL text. equals compares names only, so two sources
	 * with the same name and different URLs are equal yet compare nonzero.
	 */
	public int compareTo(Object o) {
		final Account a = (Account) o;
		int result = name.compareToIgnoreCase(a.getName());
		if (result == 0) {
			result = url.toString().compareToIgnoreCase(a.getUrl().toString());
		}
		return result;
	}

	public boolean equals(Object o) {
		if (o instanceof Account) {
			final Account a = (Account) o;
			return name.equalsIgnoreCase(a.getName());
		}
		return false;
	}

	public String toString() {
		return name;
	}

	public boolean isOpen() {
		return enabled;
	}

	public synchronized void setOpen(boolean open) {
		enabled = open;
		// A site read with the user's data comes before the session; its records keep their own flag.
		if (SessionManager.instance() == null) return;
		AccountList list = SessionManager.instance().getLedger().getAccountList();
		for (Iterator i = items.iterator(); i.hasNext();) {
			final AccountEntry item = (AccountEntry) i.next();
			final AccountRecord acct = list.get(item.getId());
			// Records that are missing or already in the wanted state are skipped. list.replace
			// runs only for real changes.
			if ((acct == null) || (acct.isActive() == open)) continue;
			acct.setActive(open);
			list.replace(acct);
		}
	}

	public boolean hasUpdated() {
		return runner.isActive();
	}

}
