/*
 * Registry of accounts in a SortedArrayList that publishes SITE_ADDED, SITE_REMOVED and
 * SITE_UPDATED change events to its observers. Adding rejects a second account with the same URL
 * text. It also holds one long value behind the timeout accessors.
 */
package unnamed;

import java.net.URL;
import java.util.List;
import java.util.Observer;

public class SubscriptionList implements SiteRegistry {
	private static final Account[] EMPTY = new Account[0];
	private List items;
	private ObservableValue notifier;
	private long lastUpdated;
	
	public SubscriptionList() {
		super();
		items = new SortedArrayList();
		notifier = new ObservableValue(this);
	}
	
	public Account[] getSites() {
		return (Account[]) items.toArray(EMPTY);
	}

	public boolean addSite(Account account) {
		URL url = account.getUrl();
		// Duplicates are judged by URL string, not Account equality; a match returns false and
		// publishes nothing.
		if (findSite(url) != null)
			return false;
		boolean added = items.add(account);
		if (added)
			notifier.publishEvent(ChangeEvent.create(
					ChangeEvent.SITE_ADDED, account));
		return added;
	}

	public boolean removeSite(Account account) {
		boolean removed = items.remove(account);
		// An event is published only when the list actually changed.
		if (removed)
			notifier.publishEvent(ChangeEvent.create(
					ChangeEvent.SITE_REMOVED, account));
		return removed;
	}

	/**
	 * Removes and re-adds the account so it takes its sorted place again; SITE_UPDATED is always
	 * published, and an absent account simply ends up added.
	 */
	public void selectSite(Account account) {
		items.remove(account);
		items.add(account);
		notifier.publishEvent(ChangeEvent.create(
				ChangeEvent.SITE_UPDATED, account));
	}

	public Account findSite(URL url) {
		Account[] accounts = getSites();
		for (int i = 0; i < accounts.length; ++i) {
			// Compares URL strings; a null url argument throws.
			if (accounts[i].getUrl().toString().equals(url.toString()))
				return accounts[i];
		}
		return null;
	}

	public void addObserver2(Observer o) {
		notifier.addObserver(o);
	}
	
	public void removeObserver(Observer o) {
		notifier.deleteObserver(o);
	}

	public long getTimeout() {
		return lastUpdated;
	}

	public void setTimeout(long timeout) {
		lastUpdated = timeout;
	}
}
