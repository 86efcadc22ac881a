package unnamed;

import com.jalvito.js.obj.Frame;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Document scanner that hands out requests from its seed, retry and fetcher
 * queues and remembers the requests it has already handed out.
 */
public class Crawler extends DocumentScanner implements AccountEntry2 {
	public FormEditor fetcher;

	public LinkHints frontier;

	public FormRequestQueue retryQueue;

	public RequestQueue seedQueue;

	public FormSubmissionTracker cookieLog;

	public List pending;

	public final PageTracker context;

	public HtmlRequest current;

	public Map visited;

	public Crawler(Account account, ListFilter filter, ResultListener listener,
			PageTracker text) {
		this.context = text;
		this.visited = new HashMap();
		// The same cookieLog is passed to all three queues, so they share one submission tracker.
		this.cookieLog = new FormSubmissionTracker();
		this.frontier = new PageAnalyzer(account);
		// Must follow the frontier's creation: the scanner takes its tag handlers from the
		// frontier.
		super.tagNodes = this.frontier.getHandlers();
		this.seedQueue = new FormSubmitter(account.getHints(), filter, listener,
				this.cookieLog, text);
		this.retryQueue = new AccountSelector(account, listener, this.cookieLog,
				text);
		this.fetcher = new FormQueue(account.getHints(), filter, this.cookieLog,
				text);
		this.pending = new LinkedList();
	}

	/**
	 * Scans the frame through DocumentScanner and then finishes the scan.
	 */
	public void attach(Frame frame, HtmlRequest growth) {
		// Set before scanning so anything the scan reads from Cell.baseDate sees today's date.
		Cell.baseDate = CalendarDate.TODAY;
		super.attach(frame, growth);
		this.finish();
	}

	/**
	 * Polls requests until one has not been visited yet or, while active, one
	 * whose form elements differ from the visited one, and marks it visited.
	 */
	public HtmlRequest getHandler() {
		// Each request maps to itself in visited, so the stored instance can be compared. A repeat
		// is skipped unless the scanner is active and its form elements differ from the stored
		// one.
		HtmlRequest q;
		for (q = this.pollRequest(); q != null && this.visited.containsKey(q); q = this.pollRequest()) {
			HtmlRequest old = (HtmlRequest) this.visited.get(q);
			if (!this.active || HtmlRequest.elementsEqual(q, old)) continue;
			break;
		}
		if (q != null) {
			// Replaces any stored instance with the one just handed out.
			this.visited.put(q, q);
		}
		return q;
	}

	/**
	 * Removes the cookies of all visited requests.
	 */
	public void detach() {
		// Only cookies are removed; visited keeps its entries.
		HttpFetcher fetcher = HttpFetcher.getInstance();
		Iterator it = this.visited.values().iterator();
		while (it.hasNext()) {
			HtmlRequest q = (HtmlRequest) it.next();
			fetcher.removeCookies(q.getUrl());
		}
	}

	/**
	 * Forwards the refresh method call to the retryQueue.
	 */
	public void refresh() {
		this.retryQueue.flush();
	}

	/**
	 * Returns the next pending request, refilling the pending list from the
	 * seed, retry and fetcher queues in that order when it is empty.
	 */
	public HtmlRequest pollRequest() {
		// Refill order: seed queue while not exhausted, then retry queue, then the fetcher after
		// the retry queue is flushed, and last the seed queue again even when exhausted. Returns
		// null when every source is empty.
		if (this.pending.isEmpty()) {
			if (!this.seedQueue.isExhausted()) {
				this.enqueueBatch(this.seedQueue);
			}
			if (this.pending.isEmpty()) {
				this.enqueueBatch(this.retryQueue);
				if (this.pending.isEmpty()) {
					this.retryQueue.flush();
					this.enqueueBatch(this.fetcher);
				}
			}
			if (this.pending.isEmpty()) {
				this.enqueueBatch(this.seedQueue);
			}
		}
		this.current = this.pending.isEmpty() ? null : (HtmlRequest) this.pending.remove(0);
		return this.current;
	}

	/**
	 * Binds the frontier to this crawler when HTML was loaded, then resets it.
	 */
	public void finish() {
		// The reset runs even when no HTML was loaded.
		if (this.htmlLoaded) {
			this.frontier.bindLink(this, this.owner);
		}
		this.frontier.reset();
	}

	/**
	 * Appends the source's entries in their order; does nothing when it reports no entries.
	 */
	public void enqueueBatch(TransactionSource2 source) {
		if (source.hasEntries()) {
			HtmlRequest[] entries = source.getEntries();
			this.pending.addAll(Arrays.asList(entries));
		}
	}

	public RequestQueue getSeedQueue() {
		return this.seedQueue;
	}

	public FormRequestQueue getRetryQueue() {
		return this.retryQueue;
	}

	public FormEditor getFetcher() {
		return this.fetcher;
	}
}
