/*
 * Process-wide holder of the open Session, its DocumentState ledger and the user's preferences,
 * created once through create and cleared by close. The constructor starts a daemon thread that
 * keeps calling open on the session. Other methods answer id questions by scanning the ledger's
 * cookie records and filter groups. The class also rotates a message and link between tutorial
 * text and an update notice, and passes observers on to changeNotifier.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Observer;

public final class SessionManager implements Notifier {

	/**
	 * Set by create and cleared by close; instance() returns null outside that window.
	 */
	private static SessionManager instance;
	private Session persistence;
	private DocumentState ledger;
	private UserEntry preferences;
	private TransactionEventObserver registry;
	private Thread autoSave;
	/**
	 * Written by close on the caller's thread and read by the background thread, hence volatile.
	 */
	private volatile boolean closed;

	private final String[] tutorialTexts;
	private final String[] tutorialUrls;
	private final String updateMessage = "A Coinpath update with new features and bug fixes is available!  Click here to download.";
	private final String updateUrl = "http://www.coinpath.example/download/";
	private int tutorialCount;
	private int tutorialIndex;
	private String currentMessage;
	private String currentUrl;
	public boolean updateAvailable;
	public ObservableValue changeNotifier = new ObservableValue(this);

	private SessionManager(UserEntry preferences, Session persistence) {
		this.persistence = persistence;
		this.ledger = this.persistence.getConnection();
		this.preferences = preferences;
		updateAvailable = false;

		ledger.getHistory();

		// tutorialIndex starts equal to tutorialCount, so the first advanceTutorial call takes the
		// wrap branch, which sets the update notice if one is available and resets the index. The
		// second call shows tutorialTexts[0].
		tutorialCount = 1;
		tutorialIndex = tutorialCount;
		tutorialTexts = new String[tutorialCount];
		tutorialTexts[0] = "<html><b>Tutorial Lesson 1: Paying Bills<br>Tutorial Lesson 2: Budgeting<br>Tutorial Lesson 3: Using Web Scout<br>Tutorial Lesson 4: Tracking Expenses</b></html>";
		tutorialUrls = new String[tutorialCount];
		tutorialUrls[0] = "http://www.coinpath.example/tutorials.htm";

		// The background thread refreshes once, then calls session.open() every 4 minutes
		// (1000*60*4 = 240000 ms). Failures are printed and the loop continues. The loop ends
		// when close() is called; the thread is a daemon, so it does not keep the JVM alive.
		Thread t = new Thread(
			new Runnable() {
				private Session session;

				{
					session = persistence;
				}

				public void run() {
					try {
						session.refresh();
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
					while (!closed) {
						try {
							Thread.sleep(1000*60*4);
							if (!closed) {
								session.open();
							}
						}
						catch(InterruptedException ex) {
							// close interrupts the sleep, which ends the thread at once.
							return;
						}
						catch(Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		);
		t.setName("AutoSave");
		t.setDaemon(true);
		t.setPriority(Thread.NORM_PRIORITY-1);
		autoSave = t;
		t.start();
	}

	public static SessionManager instance() {
		return instance;
	}

	public static SessionManager create(UserEntry preferences, Session persistence) {
		// Once an instance exists it is returned unchanged and the arguments are ignored; with
		// none and a null session the result is null.
		if ((instance == null) && (persistence != null)) {
			instance = new SessionManager(preferences, persistence);
		}
		return instance;
	}

	public TransactionEventObserver getRegistry() {
		// Built on the first call only: it is registered with the queue state and attached to each
		// cookie record present at that moment.
		if (registry == null) {
			registry = new TransactionEventObserver();
			ledger.getQueueState().addObserver2(registry);
			AccountRecord[] entries = ledger.getCookies().getAll();
			for (int i=0; i<entries.length; ++i) {
				entries[i].attach(registry);
			}
		}
		return registry;
	}

	public DocumentState getLedger() {
		return ledger;
	}

	public UserEntry getPreferences() {
		return preferences;
	}

	public void close()
		throws Exception {
		// closed is set before the interrupt so the loop stops whether it is sleeping or inside
		// open; clearing instance lets create build a new manager.
		closed = true;
		autoSave.interrupt();
		persistence.close();
		instance = null;
	}

	public ItemFilter newItemRef(int accountNo) {
		return new TransactionSource(new Integer(accountNo), persistence.getResult());
	}

	/**
	 * The next id is one above the largest getType() over the cookie records, floored at 0: types
	 * 3 and 7 give 8, and no records give 1.
	 */
	public int nextId() {
		int no;
		no = 0;
		AccountRecord[] entries = ledger.getCookies().getAll();
		for (int i = 0; i<entries.length; ++i) {
			no = Math.max(no, entries[i].getType());
		}
		++no;
		return no;
	}

	public boolean isIdFree(int test) {
		AccountRecord[] entries = ledger.getCookies().getAll();
		for (int i = 0; i<entries.length; ++i) {
			if (test == entries[i].getType()) {
				return false;
			}
		}
		return true;
	}

	public Account findGroupOf(AccountRecord record) {
		return findGroupById(record.getType());
	}

	/**
	 * Returns the first filter group holding an entry with that account number, or null.
	 */
	public Account findGroupById(int accno) {
		Account[] groups = ledger.getFilters().getAll();
		for (int i = 0; i<groups.length; ++i) {
			AccountEntry[] entries = groups[i].getItems();
			for (int j = 0; j<entries.length; ++j) {
				if (accno == entries[j].getAccountNo()) {
					return groups[i];
				}
			}
		}
		return null;
	}

	/**
	 * Starts from the active cookie records and removes each one referenced by a group entry,
	 * looked up with get; negative entry numbers are skipped. ArrayList.remove drops only the
	 * first equal element.
	 */
	public AccountRecord[] unassignedAccounts() {
		ArrayList res = new ArrayList();
		res.addAll(Arrays.asList(ledger.getCookies().getAll()));
		for (Iterator i = res.iterator(); i.hasNext() ;) {
			AccountRecord r = (AccountRecord)i.next();
			if (r.isActive() == false) {
				i.remove();
			}
		}
		Account[] groups = ledger.getFilters().getAll();
		for (int i = 0; i<groups.length; ++i) {
			AccountEntry[] entries = groups[i].getItems();
			for (int j = 0; j<entries.length; ++j) {
				int pos = entries[j].getAccountNo();
				if (pos < 0) {
					continue;
				}
				res.remove(ledger.getCookies().get(pos));
			}
		}
		return (AccountRecord[])res.toArray(AccountRecord.EMPTY);
	}

	/* Tutorial */
	public String getMessage() { return currentMessage; }
	/**
	 * After the last tutorial text the index wraps to 0. If no update is available, the previous
	 * message and URL stay shown for that step.
	 */
	public void advanceTutorial() {
		if (tutorialIndex == tutorialCount) {
			if (updateAvailable) {
				currentMessage = updateMessage;
				currentUrl = updateUrl;
			}
			tutorialIndex = 0;
		}
		else {
			currentMessage = tutorialTexts[tutorialIndex];
			currentUrl = tutorialUrls[tutorialIndex];
			++tutorialIndex;
		}
	}
	public String getUrl() { return currentUrl; }

	/* Observable */
	public void addObserver2(Observer observer) {
		changeNotifier.addObserver(observer);
	}
	public void removeObserver(Observer observer) {
		changeNotifier.deleteObserver(observer);
	}

	public void save() {
		try {
			// Failures are printed and not rethrown.
			persistence.open();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static String toFileUrl(String filespec) {
		filespec = new File(filespec).getAbsolutePath();
		String buffer;
		if (filespec.startsWith("/") ==  false) {
			buffer = new StringBuffer("file:///").append(filespec).toString();
		}
		else {
			buffer = new StringBuffer("file://").append(filespec).toString();
		}
		return buffer;
	}
}
