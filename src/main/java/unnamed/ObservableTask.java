/*
 * A SiteSyncTask that runs one page-crawling job against the account's URL and republishes the
 * job's change events to its own observers. unlock resets the task flags and builds a binding
 * through createRequest. In scanning state that binding is a cookie crawler; otherwise it is a
 * form matcher with this task as its collaborator. unlock then wraps the binding in a PageCrawler
 * through createJob, calls run, and detaches and resets afterwards. getState and setState keep the
 * state field in step with the current crawler. update receives the crawler's events, maintains
 * the result handler, and forwards events through the ObservableValue.
 */
package unnamed;

import java.net.URL;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ObservableTask extends SiteSyncTask implements Observer {
	public static boolean verbose = false;

	public ObservableTask(Account site, WebPanel store) {
		super(site);
		
		this.store = store;
		this.state = STATE_IDLE;
		this.observable = new ObservableValue(this);
		// This calls the parent's addObserver2, not this class's override, which would register
		// with the ObservableValue instead.
		super.addObserver2(this);
	}
	/**
	 * Runs a job on the site's URL and cleans up once it has finished.
	 */
	public void unlock() throws StorageException {
		// The flags are reset so a cancel from a previous run does not affect this one.
		super.cancelled = false;
		super.finished = false;
		super.active = true;
		
		FrameBinding binding = createRequest();
		
		currentJob = createJob(binding, new HtmlRequest(super.site.getUrl(), null));
		currentJob.run();

		// Cleanup follows the direct run call, and currentJob is cleared so getState and setState
		// stop consulting the finished crawler.
		binding.detach();
		store.reset();
		currentJob = null;
		
		// setState(STATE_STOPPED) during the run sets cancelled, which leaves finished false.
		if (!super.cancelled) {
			super.finished = true;
		}
	}
	public void lock() throws StorageException {
		super.lock();
		synchronized (this) {
			// Wakes any threads waiting on this task's monitor once the parent's lock has
			// completed.
			notifyAll();
		}
	}
	public static final int STATE_IDLE = 1;
	public static final int STATE_STARTED = 2;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_STOPPED = 4;
	public static final int STATE_SCANNING = 5;
	public static final int STATE_FAILED = 6;
	
	private WebPanel store;
	private int state;
	private ObservableValue observable;

	public int getState() {
		// While a crawler is the current job, its state overrides the field.
		if (this.currentJob instanceof PageCrawler) {
			this.state = ((PageCrawler)this.currentJob).getState();
		}
		return this.state;
	}
	public void setState(int state) {
		this.state = state;
		if (this.currentJob instanceof PageCrawler) {
			((PageCrawler)this.currentJob).setState(state);
		}
		// Stopping drops the result handler and marks the task cancelled, so unlock will not mark
		// it finished.
		if (state == ObservableTask.STATE_STOPPED) {
			this.handler = null;
			super.cancelled = true;
		}
	}
	public void addObserver2(Observer o) {
		observable.addObserver(o);
	}
	public void removeObserver(Observer o) {
		observable.deleteObserver(o);
	}
	public FrameBinding createRequest() {
		// The state at the time unlock runs selects which binding drives the crawl.
		if (this.state == STATE_SCANNING) {
			return new CookieCrawler(super.site, this);
		}
		return new FrameFormMatcher(super.site, this, this, this);
	}
	public Task2 createJob(FrameBinding binding, HtmlRequest request) {
		// The crawler starts in this task's current state and reports its events back to update.
		PageCrawler task = new PageCrawler(request, binding, store, this.state);
		task.addObserver2(this);
		return task;
	}
	public void update(Observable src, Object grp) {
		if (grp instanceof ChangeEvent) {
			ChangeEvent change = (ChangeEvent)grp;
			int code = change.getCode();
			// Refreshes the state field from the crawler before it is tested below.
			getState();
			if (this.state == STATE_PAUSED || this.state == STATE_STOPPED || this.state == STATE_SCANNING) {
				// While paused, stopped or scanning, these three events are dropped and the
				// handler is left unchanged.
				if (code == ChangeEvent.START || code == ChangeEvent.PAUSED || code == ChangeEvent.FINISHED) {
					// ignore events 
				} else {
					// forward all other events
					observable.publishEvent(change);
				}
				return;
			}
			if (code == ChangeEvent.START) {
				// A new run starts with a fresh NO_ERROR handler, which FINISHED may then
				// downgrade.
				this.handler = new UpdateResult(UpdateResult.NO_ERROR);
			} else if (code == ChangeEvent.FINISHED) {
				// complete handler
				if (this.handler != null && this.handler.getStatus() == UpdateResult.NO_ERROR) {
					// Marks the handler GENERIC_ERROR only if it is still NO_ERROR.
					this.handler.setStatus(UpdateResult.GENERIC_ERROR);
				}
			} else if (code == ChangeEvent.CANCELLED || code == ChangeEvent.RESET || code == ChangeEvent.CLOSED) {
				// These events end the run, so the handler is discarded.
				this.handler = null;
			}
			// forward event
			observable.publishEvent(change);
		}
	}
	/**
	 * Every page and every URL is accepted.
	 */
	public boolean accept(List page) {
		return true;
	}
	public boolean matchesUrl(URL url) {
		return true;
	}
	public WebPanel getStore() {
		return store;
	}
	
}
