/*
 * Keeps two sorted entry lists, monitors and alerts, built from the open accounts of the loaded
 * ledger and kept in step with later site changes. update only queues change events from the
 * application event bus and from the site registry. One daemon worker thread takes them off the
 * queue in arrival order and does all list rebuilding. A ledger load recreates both lists and
 * scans every open account. Later site added, removed and updated events add or drop that
 * account's entries. Observers added here get codes such as MONITORS_LOADED, MONITOR_ADDED and
 * MONITOR_REMOVED.
 */
package unnamed;

import com.jalvito.monesafe.ui.swt.Monesafe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MonitorManager implements Notifier, Observer {
	/**
	 * Publishes this manager's own change codes to observers added through addObserver2.
	 */
	private ObservableValue observers;
	/**
	 * Ledger root whose entries are reused by findMonitor and the alert search, and from which
	 * background entries are removed.
	 */
	private ItemCollection portfolio;
	/**
	 * Null until the first LEDGER_LOADED event is handled, so getMonitors and getAlerts return the
	 * empty array before then.
	 */
	private SortedArrayList monitors;
	private SortedArrayList alerts;
	private SiteRegistry sources;
	private Runnable worker;
	private Thread thread;
	/**
	 * Queue shared by update, which adds to it, and the worker, which takes from it; its own lock
	 * guards it and also serves for wait and notify.
	 */
	private List events;
	
	public MonitorManager(Monesafe application) {
		super();
		application.getEventBus().addObserver(this);
		this.observers = new ObservableValue(this);
		this.events = new LinkedList();
		class Worker implements Runnable {
			public void run() {
				while (true) {
					ChangeEvent e;
					synchronized (events) {
						// Emptiness is checked again after each wake-up, so a spurious wake-up
						// never removes from an empty list; an interrupt is printed and waiting
						// resumes.
						while (events.isEmpty()) {
							try {
								events.wait();
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
						// Taken from the head, so events are handled in arrival order; the lock is
						// released before handling, so update can keep queueing meanwhile.
						e = (ChangeEvent) events.remove(0);
					}
					int code = e.getCode();
					// A loaded ledger is handled on the worker thread, so queued site events wait
					// until loading ends. Both lists are replaced wholesale.
					if (code == ChangeEvent.LEDGER_LOADED) {
						// Built and run at once on the worker thread, so site events queued during
						// a load wait until it ends.
						Runnable runner = new Runnable() {
							public void run() {
								SessionManager sman = SessionManager.instance();
								DocumentState document = sman.getLedger();
								// Initially populate lists
								portfolio = document.getRoot();
								sources = document.getFilters();
								// Each load registers this manager on the new registry, so that
								// registry's site events reach update.
								sources.addObserver2(MonitorManager.this);
								monitors = new SortedArrayList();
								// Duplicates must be allowed because the comparator looks only at
								// the item's value type, so distinct entries often compare as 0.
								monitors.setAllowDuplicates(true);
								monitors.setComparator(
										new Comparator() {
									public int compare(
											Object arg0,
											Object arg1) {
										RequestEntry monitor0 = (RequestEntry) arg0;
										RequestEntry monitor1 = (RequestEntry) arg1;
										Item monitor0Item = monitor0.getRequest();
										Item monitor1Item = monitor1.getRequest();
										// Negated, so entries sort in descending order of value
										// type.
										return -monitor0Item.getValueType().compareTo(
												monitor1Item.getValueType());
									}
								});
								alerts = new SortedArrayList();
								alerts.setAllowDuplicates(true);
								alerts.setComparator(
										new Comparator() {
									public int compare(
											Object arg0,
											Object arg1) {
										RequestEntry monitor0 = (RequestEntry) arg0;
										RequestEntry monitor1 = (RequestEntry) arg1;
										Item monitor0Item = monitor0.getRequest();
										Item monitor1Item = monitor1.getRequest();
										// Same descending value-type order as the monitors list.
										return -monitor0Item.getValueType().compareTo(
												monitor1Item.getValueType());
									}
								});
								// Create entries for every open account
								Account[] accounts =
									sources.getSites();
								// The first open account sends MONITORS_LOADED and each later one
								// MONITOR_ADDED; closed accounts send nothing.
								boolean atLeastOne = false;
								for (int i = 0; i < accounts.length; ++i) {
									Account account = accounts[i];
									if (!account.isOpen())
										continue;
									monitorAccount(account, true, true);
									if (!atLeastOne) {
										observers.publishCode(
												ChangeEvent.MONITORS_LOADED);
										atLeastOne = true;
									} else {
										observers.publishCode(
											ChangeEvent.MONITOR_ADDED);
									}
								}
								// Listeners still learn that loading ended when no account is
								// open, for example a ledger with 0 open sites.
								if (!atLeastOne) {
									observers.publishCode(
											ChangeEvent.MONITORS_LOADED);
								}
							}
						};
						runner.run();
					} else {
					
					Object payload = e.getPayload();
					if (payload instanceof Account) {
						Account account = (Account) payload;
						boolean open = account.isOpen();
						// A removed site has its entries dropped, and background entries also
						// leave the portfolio; one MONITOR_REMOVED goes out only if the account
						// held at least one query record.
						if (code == ChangeEvent.SITE_REMOVED) {
							boolean remove =
								monitorAccount(account, false, true);
							if (remove)
								observers.publishCode(
										ChangeEvent.MONITOR_REMOVED);
						} else if (code == ChangeEvent.SITE_UPDATED) {
							// An update first drops the account's entries without touching the
							// portfolio and always announces a removal, then rebuilds the entries
							// if the account is still open.
							monitorAccount(account, false, false);
							observers.publishCode(ChangeEvent.MONITOR_REMOVED);
							if (open) {
								boolean add = monitorAccount(
										account, true, false);
								if (add)
									observers.publishCode(
											ChangeEvent.MONITOR_ADDED);
							}
						} else if (code == ChangeEvent.SITE_ADDED) {
							// Only an open new site is scanned; a closed one is ignored until a
							// later update opens it.
							if (open) {
								boolean add = monitorAccount(
										account, true, true);
								if (add)
									observers.publishCode(
											ChangeEvent.MONITOR_ADDED);
							}
						}
					}
					}
				}
			}
		}
		// Daemon, so this endless loop doesn't keep the JVM running.
		worker = new Worker();
		thread = new Thread(worker);
		thread.setName("Monitor Manager");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Returns RequestEntry.EMPTY while no ledger has been loaded.
	 */
	public RequestEntry[] getMonitors() {
		if (monitors != null)
			return (RequestEntry[]) monitors.toArray(RequestEntry.EMPTY);
		return RequestEntry.EMPTY;
	}

	public RequestEntry[] getAlerts() {
		if (alerts != null)
			return (RequestEntry[]) alerts.toArray(RequestEntry.EMPTY);
		return RequestEntry.EMPTY;
	}

	public void addObserver2(Observer observer) {
		observers.addObserver(observer);
	}
	
	public void removeObserver(Observer observer) {
		observers.deleteObserver(observer);
	}

	/* 
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable o, Object object) {
		// Only ChangeEvent objects are queued and anything else is ignored; notifyAll wakes the
		// worker blocked in wait.
		if (object instanceof ChangeEvent) {
			synchronized (events) {
				events.add(object);
				events.notifyAll();
			}
		}
	}

	/**
	 * Monitors come from the entry's own entities, and alerts come from the request's transactions
	 * over the last 120 weeks up to today.
	 */
	private void scanTransactions(QueryBuilder request,
			AccountEntry entry, Account parent,
			boolean broadcast) {
		// Add a monitor for every transaction of this entry, then
		// an alert for every recent transaction of the request
		// that is dated or entered on or after the limit date.
		Entity2[] entities = entry.getEntities();
		if (entities.length > 0) {
			// Running count per category name: categories A, A, B pass counts 1, 2, 1 to
			// createMonitor, and so on to requiresMonitor.
			Map counter = new HashMap();
			for (int i = 0; i < entities.length; ++i) {
				Entity2 entity = entities[i];
				String cat = entity.getCategoryName();
				int count = 0;
				Integer countObject = (Integer) counter.get(cat);
				if (countObject != null)
					count = countObject.intValue();
				++count;
				counter.put(cat, new Integer(count));
				RequestEntry e =
					createMonitor(entity, request, parent,
							count, false);
				monitors.add(e);
				if (broadcast)
					observers.publishCodeWithPayload(
							ChangeEvent.MONITOR_ADDED, e);
			}
		}
		// Today serves first as the end of the transaction range and is then reused below as the
		// 45-day cutoff.
		Bounds limit = CalendarDate.TODAY;
		Bounds start = DateUtil.addWeeks(
				CalendarDate.TODAY, -120);
		Entity2[] recent =
			request.getTransactions(start, limit);
		if (recent.length > 0) {
			// limit becomes today minus 45 days, and a transaction qualifies when either date it
			// reports is on or after that.
			limit = DateUtil.addDays(CalendarDate.TODAY, -45);
			// Mutable copy of the portfolio entries; a matched entry is removed, so each existing
			// entry can serve at most one alert.
			List temp = new ArrayList(Arrays
					.asList(portfolio.getItems()));
			List oldMonitors = Arrays.asList(entities);
			for (int i = 0; i < recent.length; ++i) {
				Entity2 entity = recent[i];
				// Skips Navigator entities already added as monitors above; other kinds of entity
				// can be both a monitor and an alert.
				if (entity instanceof Navigator && oldMonitors.contains(entity))
					continue;
				if (entity.getValueType()
						.compareTo(limit) >= 0
						|| entity.getDataType()
								.compareTo(limit) >= 0) {
					RequestEntry match = null;
					for (Iterator j = temp.iterator(); j.hasNext();) {
						RequestEntry m = (RequestEntry) j.next();
						// Entries with no tab are dropped from the candidates as the scan passes
						// them, so they are never matched.
						if (m.getTab() == null)
							j.remove();
						else if (m.getRequest().equals(entity)) {
							match = m;
							j.remove();
							break;
						}
					}
					// With no existing entry a new one is made with count 1 and isDynamic true, so
					// it is never marked permanent.
					if (match == null)
						match = createMonitor(entity, request,
								parent, 1, true);
					alerts.add(match);
					if (broadcast)
						observers.publishCodeWithPayload(
								ChangeEvent.MONITOR_ADDED, match);
				}
			}
		}
	}

	/**
	 * Reuses the portfolio entry for the same tab and entity; otherwise it makes a new entry,
	 * which can be permanent only when not dynamic and requiresMonitor agrees.
	 */
	private RequestEntry createMonitor(Entity2 entity,
			QueryBuilder request, Account parent,
			int count, boolean isDynamic) {
		RequestEntry e = findMonitor(entity, request.getTabIndex());
		if (e == null) {
			boolean isPermanent = false;
			if (!isDynamic)
				isPermanent =
					requiresMonitor(entity,
							request, count);
			e =
				new RequestEntry(entity, parent,
						request.getTabIndex(), false,
						isPermanent);
		}
		return e;
	}
	
	/**
	 * True when the entity's folder is positive and nothing resolved for it exceeds count: with
	 * count 2, a grid of 3 cells or any cell with count 3 gives false, and no grid at all gives
	 * true.
	 */
	private boolean requiresMonitor(Entity2 entity,
			QueryBuilder request, int count) {
		if (!entity.getFolder().isPositive())
			return false;
		CellGrid total = (CellGrid) 
				CellHelper.resolveWithFallback(entity);
		if (total == null)
			return true;
		Collection entries = total.getAllCells();
		if (entries.size() > count)
			return false;
		for (Iterator i = entries.iterator();
				i.hasNext();) {
			GridCell value =
				(GridCell) i.next();
			if (value.getCount() > count)
				return false;
		}
		return true;
	}

	/** Searches through the portfolio for an existing
	 * entry matching the given criteria.
	 */
	private RequestEntry findMonitor(Entity2 transaction,
			int tab) {
		// Matches by identity (==), unlike the equals test in the alert search.
		RequestEntry[] entries = portfolio.getItems();
		for (int i = 0; i < entries.length; ++i) {
			RequestEntry monitor = entries[i];
			if (monitor.getTabIndex() == tab &&
					monitor.getRequest() == transaction)
				return monitor;
		}
		return null;
	}

	private void removeMonitors(QueryBuilder request,
			boolean removeDynamic, boolean broadcast) {
		// Remove the monitors and alerts that belong to
		// this request.
		int tab = request.getTabIndex();
		// Each pruneMonitor call advances the iterator exactly once, which this hasNext loop
		// relies on.
		for (Iterator j = monitors.iterator();
				j.hasNext();) {
			pruneMonitor(j, tab, broadcast,
					removeDynamic);
		}
		for (Iterator j = alerts.iterator();
				j.hasNext();) {
			pruneMonitor(j, tab, broadcast,
					removeDynamic);
		}
	}
	
	private void pruneMonitor(Iterator j, int tab,
			boolean broadcast, boolean removeDynamic) {
		RequestEntry entry = (RequestEntry) j.next();
		if (entry.getTabIndex() == tab) {
			j.remove();
			if (broadcast)
				observers.publishCodeWithPayload(
						ChangeEvent.MONITOR_REMOVED, entry);
		}
		// Checked for every entry visited, even one with another tab index, so with removeDynamic
		// every background entry in either list is removed from the portfolio.
		if (entry.isBackground() && removeDynamic)
			portfolio.removeItem(entry);
	}

	/**
	 * Looks up each of the account's items by record id in the ledger's record list; only
	 * QueryBuilder records count, and the result is true if at least one was found, whether
	 * scanned or pruned.
	 */
	private boolean monitorAccount(Account location,
			boolean enable, boolean broadcast) {
		AccountList config =
			SessionManager.instance().getLedger().getCookies();
		AccountEntry[] entries =
			location.getItems();
		boolean atLeastOne = false;
		for (int i = 0; i < entries.length; ++i) {
			int id = entries[i].getRecordId();
			// Negative ids are skipped without any lookup.
			if (id < 0)
				continue;
			AccountRecord request =
				config.get(id);
			if (request != null &&
					request instanceof QueryBuilder) {
				QueryBuilder query = (QueryBuilder) request;
				// An inactive query is pruned even when enable is true.
				if (enable && query.isActive()) {
					scanTransactions(query,
							entries[i], location,
							false);
				} else
					removeMonitors(query, broadcast,
							false);
				atLeastOne = true;
			}
		}
		return atLeastOne;
	}
}
