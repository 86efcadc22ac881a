package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Holds two kinds of alert: manual ones added by callers, and ones built from account balances,
 * due dates and credit use. Observers hear of each alert added or removed through notifier.
 */
public class AlertsPanel implements Notifier, Observer {

	private final Shell shell;
	private final FormToolkit toolkit;
	private List manualAlerts;
	private List accountAlerts;
	private ObservableValue notifier;

	public AlertsPanel(Shell shell, FormToolkit toolkit) {
		this.shell = shell;
		this.toolkit = toolkit;
		manualAlerts = new ArrayList();
		accountAlerts = new ArrayList();
		notifier = new ObservableValue(this);
		startNewsUpdate();
	}

	private void startNewsUpdate() {

		Runnable r = new Runnable() {

			public void run() {
				try {
					URL url = new URL("http://www.finance-news.example/feed/news.xml");
					HtmlRequest request = new HtmlRequest(url, null);
					StringBuffer buff = new StringBuffer();
					HttpFetcher.getInstance().fetch(request, buff, null, false);
					storeNews(buff.toString());
					return;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
				}
			}

		};

		Thread t = new Thread(r);
		t.setName("News Update");
		// A daemon thread, so a fetch still in progress never keeps the application from exiting.
		t.setDaemon(true);
		t.start();

	}

	private void storeNews(String page) {
		// Each <item> of the feed becomes a news alert whose link opens the item in the system's browser.
		List news = new ArrayList();
		synchronized (manualAlerts) {
			StringBuffer feed = new StringBuffer(page);
			String item;
			while ((item = XmlUtil.cutBetween("<item>", "</item>", feed)) != null) {
				String title = XmlUtil.substringBetween("<title>", "</title>", item);
				final String link = XmlUtil.substringBetween("<link>", "</link>", item);
				if (title == null) continue;
				title = XmlUtil.decodeEntities(title.trim());
				AccountLink alert = new AccountLink(title, "INFO", new HyperlinkAction2("Read more", "GLOBE", link) {
					public void linkActivated(HyperlinkEvent e) {
						if (link != null) Program.launch(link.trim());
					}
				}, null);
				manualAlerts.add(alert);
				news.add(alert);
			}
		}
		for (Iterator i = news.iterator(); i.hasNext();) {
			notifier.publishCodeWithPayload(ChangeEvent.ALERT_ADDED, i.next());
		}
	}

	public AccountLink[] getAlerts() {
		// Manual alerts come first, then account alerts. With 2 manual and 3 account alerts the
		// array has 5 slots, and the account alerts fill slots 2 to 4.
		AccountLink[] result = new AccountLink[manualAlerts.size() + accountAlerts.size()];
		// When the array is larger than the list, toArray puts a null just after the manual
		// entries. The copy below overwrites it.
		manualAlerts.toArray(result);
		AccountLink[] accounts = (AccountLink[]) accountAlerts.toArray(new AccountLink[accountAlerts.size()]);
		System.arraycopy(accounts, 0, result, manualAlerts.size(), accounts.length);
		return result;
	}

	public void refreshAlerts() {
		// Adds without sending events. Account alerts already in the list are kept.
		final AccountRecord[] accounts = SessionManager.instance().getLedger().getAccountList().getAll();
		for (int i = 0; i < accounts.length; i++) {
			addAccountAlerts(accounts[i], false);
		}
	}

	private void addAccountAlerts(final AccountRecord ledger, boolean notify) {

		// Inactive records and records with no group get no alerts.
		if (!ledger.isActive()) return;

		final Account acct = SessionManager.instance().findGroupOf(ledger);
		if (acct == null) return;

		// Providers get due and credit alerts instead of a low-balance alert.
		if (ledger instanceof AccountProvider) {
			final AccountProvider e = (AccountProvider) ledger;
			addAlert(dueAlert(e, acct), notify);
			addAlert(creditAlert(e, acct), notify);
			return;
		}

		addAlert(lowBalanceAlert(ledger, acct), notify);

	}

	private void addAlert(final AccountLink alert, boolean notify) {
		// A null alert means no rule applied, so nothing is stored or published.
		if (alert == null) return;
		accountAlerts.add(alert);
		if (notify) notifier.publishCodeWithPayload(ChangeEvent.ALERT_ADDED, alert);
	}

	private void removeAccountAlerts(AccountRecord account, boolean notify) {

		for (Iterator i = accountAlerts.iterator(); i.hasNext();) {
			AccountLink alert = (AccountLink) i.next();
			// Compares by identity, so only alerts built from this same record object are removed.
			if (alert.getAccount() == account) {
				i.remove();
				if (notify) notifier.publishCodeWithPayload(ChangeEvent.ALERT_REMOVED, alert);
			}
		}

	}

	private AccountLink lowBalanceAlert(final AccountRecord account, final Account group) {

		final Money2 money  = account.getCategory();

		// A balance of exactly zero, or of 10000 or more, gets no alert. A balance under 5000,
		// including a negative one, is a WARNING: 4200 gives "Low Balance Alert". A balance from
		// 5000 up to just under 10000 is an INFO reminder.
		if ((money.compareTo(MoneyParser.ZERO) == 0) ||
			(money.compareTo(MoneyParser.fromInt(10000)) >= 0)) return null;

		final String value = AppDefaults.strictFilter.format(money);
		final String cat = group.getName();
		String name = account.getName();
		// The group name is added unless already there: "Visa" in group "Bank" becomes "Bank -
		// Visa".
		if (!name.startsWith(cat)) name = cat + " - " + name;

		final HyperlinkAction2 action =
			new HyperlinkAction2(name, "DETAILS", "Click to view account details") {
			public void linkActivated(final HyperlinkEvent e) {
				final AccountDetailsDialog dlg = new AccountDetailsDialog(shell, toolkit, account);
				dlg.open();
			}
		};

		String status = "INFO";
		String text = null;
		if (money.compareTo(MoneyParser.fromInt(5000)) < 0) {
			status = "WARNING";
			text = "Low Balance Alert: " + value;
		} else {
			text = "Low Balance Reminder: " + value;
		}

		return new AccountLink(text, status, action, account);

	}

	private AccountLink dueAlert(final AccountProvider account, final Account group) {

		// is bill due soon?
		final Bounds date = account.getDueDate();
		if (date == null) return null;

		// bill is paid
		if (isPaid(account, date)) return null;

		// Due dates 45 weeks or more in the past are ignored.
		if (date.compareTo(DateUtil.addWeeks(CalendarDate.TODAY, -45)) <= 0) return null;

		// Shown once the due date is 10 weeks away or less, including past dates.
		if (DateUtil.addWeeks(date, -10).compareTo(CalendarDate.TODAY) <= 0) {

			final String value = "due on " + date.toString();
			final String cat = group.getName();
			String name = account.getName();
			if (!name.startsWith(cat)) name = cat + " - " + name;

			final HyperlinkAction2 action =
				new HyperlinkAction2(name, "LOGIN", "Click to log in and pay bill") {
				public void linkActivated(final HyperlinkEvent e) {
					SwtUtils.openDocumentAsync(
						SessionManager.instance().findGroupOf(account),
						shell.getDisplay(),
						3,
						toolkit);
				}
			};

			String status = "INFO";
			String text = null;
			// Within 3 weeks, or already past due, the alert becomes a WARNING.
			if (DateUtil.addWeeks(date, -3).compareTo(CalendarDate.TODAY) <= 0) {
				status = "WARNING";
				text = "Payment Alert: " + value;
			} else {
				text = "Payment Reminder: " + value;
			}

			return new AccountLink(text, status, action, account);

		}

		return null;

	}

	/**
	 * Looks for an OTHER_CREDIT entry that TransactionUtils.isPayment accepts. The search runs up
	 * to today and starts one week after the period start, or after the period end if there is no
	 * start. With neither, it starts 21 weeks before the due date.
	 */
	private boolean isPaid(AccountProvider element, final Bounds bill) {

		Bounds f = element.getPeriodStart();
		if (f == null) f = element.getPeriodEnd();
		Bounds d = f != null? DateUtil.addWeeks(f, 1) : DateUtil.addWeeks(bill, -21);

		for (Entity2 payment : element.getEntries(d, CalendarDate.TODAY)) {
			final TransactionType3 type = payment.getFolder();
			if (type == TransactionType3.OTHER_CREDIT &&
				TransactionUtils.isPayment(payment)) return true;
		}

		return false;

	}

	private AccountLink creditAlert(final AccountProvider provider, final Account group) {

		// only accounts with a credit limit
		final Money2 credit = provider.getPrimaryRecord();
		if (credit == null) return null;

		// is balance close to credit?
		final double balance = provider.getCategory().toDouble();
		// The cast truncates the percentage: balance 900 on limit 1000 gives 90, a reminder, and
		// 960 gives 96, a WARNING. Exactly 85 gives no alert, and exactly 95 is still a reminder.
		final int remaining = (int) ((balance / credit.toDouble()) * 100);
		if (remaining <= 85) return null;

		final String value = new StringBuffer().append(remaining).append("% used").toString();
		final String cat = group.getName();
		String name = provider.getName();
		if (!name.startsWith(cat)) name = cat + " - " + name;

		final HyperlinkAction2 action =
			new HyperlinkAction2(name, "DETAILS", "Click to view account details") {
			public void linkActivated(final HyperlinkEvent e) {
				final AccountDetailsDialog dlg = new AccountDetailsDialog(shell, toolkit, provider);
				dlg.open();
			}
		};

		String status = "INFO";
		String text = null;
		if (remaining > 95) {
			status = "WARNING";
			text = "Available Credit Alert: " + value;
		} else {
			text = "Available Credit Reminder: " + value;
		}

		return new AccountLink(text, status, action, provider);

	}

	public void addObserver2(Observer o) {
		notifier.addObserver(o);
	}

	public void removeObserver(Observer o) {
		notifier.deleteObserver(o);
	}

	/**
	 * Events for accounts pass the payload record. Removal matches by identity, so a replacement
	 * record must be the same object for its old alerts to go.
	 */
	public void update(Observable o, Object arg) {

		if (arg instanceof ChangeEvent) {
			final ChangeEvent e = (ChangeEvent) arg;
			final int code = e.getCode();
			if (code == ChangeEvent.ACCOUNT_ADDED) {
				final AccountRecord a = (AccountRecord) e.getPayload();
				if (a != null) addAccountAlerts(a, true);
			} else if (code == ChangeEvent.ACCOUNT_REMOVED) {
				final AccountRecord a = (AccountRecord) e.getPayload();
				if (a != null) removeAccountAlerts(a, true);
			} else if (code == ChangeEvent.ACCOUNT_REPLACED) {
				final AccountRecord a = (AccountRecord) e.getPayload();
				if (a != null) {
					// Old alerts are removed before new ones are built. If the record is now
					// inactive, it ends up with none.
					removeAccountAlerts(a, true);
					addAccountAlerts(a, true);
				}
			}
		}

	}

	public void addManualAlert(AccountLink e) {
		// storeNews locks the same list. The event is published after the lock is released.
		synchronized (manualAlerts) {
			manualAlerts.add(e);
		}
		notifier.publishCodeWithPayload(ChangeEvent.ALERT_ADDED, e);
	}

}
