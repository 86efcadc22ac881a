package unnamed;

import java.util.LinkedList;
import java.util.Observer;

/**
 * The Web Scout: runs the sites' crawls one after another on its own thread, and after a run brings what a site
 * read into the ledger (its accounts, balances and new transactions), then tells the Transaction Monitor.
 */
public class WebScout implements Notifier, Runnable {
    private static final WebScout INSTANCE = new WebScout();

    private final ObservableValue observers = new ObservableValue(this);
    private final LinkedList queue = new LinkedList();
    private Thread worker;

    public static WebScout getInstance() {
        return INSTANCE;
    }

    /** Runs the site's crawl now, ahead of the queued ones. */
    public synchronized void setCurrent(Account site) {
        if (site == null) {
            return;
        }
        queue.remove(site);
        queue.addFirst(site);
        start();
    }

    /** Runs the site's crawl after the current one. */
    public synchronized void enqueue(Account site) {
        if (!queue.contains(site)) {
            queue.addLast(site);
        }
        start();
    }

    public synchronized void clearQueue() {
        queue.clear();
    }

    private void start() {
        if (worker == null) {
            worker = new Thread(this, "Web Scout");
            worker.setDaemon(true);
            worker.start();
        }
    }

    public void run() {
        while (true) {
            Account site;
            synchronized (this) {
                if (queue.isEmpty()) {
                    worker = null;
                    return;
                }
                site = (Account) queue.removeFirst();
            }
            site.reload();
        }
    }

    /**
     * Brings what the site read into the ledger: a ledger account for each new web account, the balances and
     * payment details, and the transactions not yet in the ledger.
     */
    public static void register(Account site) {
        DocumentState ledger = SessionManager.instance().getLedger();
        AccountList accounts = ledger.getCookies();
        AccountEntry[] entries = site.getItems();
        for (int i = 0; i < entries.length; i++) {
            AccountEntry entry = entries[i];
            AccountRecord record = entry.getId() >= 0 ? accounts.get(entry.getId()) : null;
            if (record == null) {
                record = createAccount(site, entry);
                accounts.add(record);
                entry.setRank(record.getType());
            }
            updateAccount((AbstractItemTree) record, entry);
            Navigator[] items = ItemBuilder.buildItems(entry);
            for (int j = 0; j < items.length; j++) {
                if (items[j].getRoot() == MatchStatus.NO_MATCH) {
                    ((QueryBuilder) record).addTransaction(ItemConverter.toEditable(items[j]));
                }
            }
            accounts.replace(record);
        }
        INSTANCE.observers.publishCodeWithPayload(ChangeEvent.TRANSACTIONS_CHANGED, site);
    }

    private static AbstractItemTree createAccount(Account site, AccountEntry entry) {
        SessionManager session = SessionManager.instance();
        int id = session.nextId();
        String name = entry.getName() != null ? entry.getName() : site.getName();
        DateRange dates = new HitCounter(CalendarDate.TODAY, CalendarDate.TODAY, 0, 0);
        AccountBalances balances = entry instanceof AccountBalances ? (AccountBalances) entry : null;
        // A statement page's fields reach the entry as: credit line getAvailableCredit, available credit
        // getBalance, minimum payment getLastPayment, due date getPaymentDate (TransactionParser).
        if (balances != null && (balances.getAvailableCredit() != null || balances.getBalance() != null)) {
            return new BrowserRequest(id, name, entry.getAccountId(), entry.getBalance2(), true, session.newItemRef(id), dates);
        }
        if (balances != null && (balances.getPaymentDate() != null || balances.getLastPayment() != null)) {
            return new DefaultItem(id, name, entry.getAccountId(), entry.getBalance2(), true, session.newItemRef(id), dates);
        }
        return new DefaultEntry(id, name, entry.getAccountId(), entry.getBalance2(), true, session.newItemRef(id), dates);
    }

    private static void updateAccount(AbstractItemTree account, AccountEntry entry) {
        if (entry.getBalance2() != null) {
            account.setCategory(entry.getBalance2());
        }
        if (!(entry instanceof AccountBalances)) {
            return;
        }
        AccountBalances balances = (AccountBalances) entry;
        if (account instanceof RequestBase) {
            ((RequestBase) account).setCreditLimit(balances.getAvailableCredit());
            ((RequestBase) account).setAvailableCredit(balances.getBalance());
        }
        if (account instanceof AbstractEntry2) {
            // Last payment, minimum payment, last payment date and due date, as TransactionParser stores them.
            AbstractEntry2 loan = (AbstractEntry2) account;
            loan.setSecondaryGroup(balances.getStatementBalance());
            loan.setTertiaryGroup(balances.getLastPayment());
            loan.setPrimaryType(balances.getDueDate());
            loan.setSecondaryType(balances.getPaymentDate());
        }
    }

    public void addObserver2(Observer observer) {
        observers.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        observers.deleteObserver(observer);
    }
}
