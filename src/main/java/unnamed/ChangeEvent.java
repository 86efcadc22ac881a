package unnamed;

/**
 * The one event class of the program: a code with an optional payload, published through ObservableValue.
 * Publishers and listeners name the same moment differently, so the constants of one group share a value.
 */
public class ChangeEvent {
    // login complete (G1)
    public static final int LOGIN_COMPLETE = 1;
    public static final int LAYOUT_READY = LOGIN_COMPLETE;
    public static final int LEDGER_LOADED = LOGIN_COMPLETE;
    public static final int SITES_LOADED = LOGIN_COMPLETE;
    public static final int UPDATE_ALL = LOGIN_COMPLETE;
    public static final ChangeEvent BUSY = new ChangeEvent(LOGIN_COMPLETE, null);
    // a message was saved (G2)
    public static final int SAVED = 2;
    // a site update started / stopped (G3, G4)
    public static final int STARTED = 3;
    public static final int UPDATE_STARTED = STARTED;
    public static final int SITE_STARTED = STARTED;
    public static final int STOPPED = 4;
    public static final int UPDATE_FINISHED = STOPPED;
    public static final int SITE_FINISHED = STOPPED;
    // list items added, removed, changed (G5, G6, G7)
    public static final int ADDED = 5;
    public static final int ITEM_ADDED = ADDED;
    public static final int ACCOUNT_ADDED = ADDED;
    public static final int SITE_ADDED = ADDED;
    public static final int ITEM_REORDERED = ADDED;
    public static final int REMOVED = 6;
    public static final int ITEM_REMOVED = REMOVED;
    public static final int ACCOUNT_REMOVED = REMOVED;
    public static final int SITE_REMOVED = REMOVED;
    public static final int ACCOUNT_DELETED = REMOVED;
    public static final int CHANGED = 7;
    public static final int ACCOUNT_REPLACED = CHANGED;
    public static final int ACCOUNT_CHANGED = CHANGED;
    public static final int SITE_UPDATED = CHANGED;
    public static final int ITEM_REFRESHED = CHANGED;
    public static final int ITEM_UPDATED = 8;
    public static final int ITEM_FLAGGED = 9;
    public static final int CATEGORY_REMOVED = 10;
    public static final int REMINDER_REMOVED = 11;
    public static final int REMINDER_SKIPPED = 12;
    // transaction monitors (G8)
    public static final int MONITORS_LOADED = 13;
    public static final int TYPE_RESET = MONITORS_LOADED;
    public static final int MONITOR_ADDED = 14;
    public static final int TYPE_REORDER = MONITOR_ADDED;
    public static final int MONITOR_REMOVED = 15;
    public static final int TYPE_REMOVE = MONITOR_REMOVED;
    // G9
    public static final int TRANSACTIONS_CHANGED = 16;
    public static final int ALERT_ADDED = 17;
    public static final int ALERT_REMOVED = 18;
    // crawler
    public static final int START = 20;
    public static final int PAUSED = 21;
    public static final int FINISHED = 22;
    public static final int CANCELLED = 23;
    public static final int RESET = 24;
    public static final int CLOSED = 25;
    public static final int RESULTS = 26;
    public static final int RESULT = 27;
    public static final int ITEMS = 28;
    public static final int STATUS = 29;
    public static final int LOADING = 30;
    public static final int READY = 31;
    public static final int WAITING = 32;
    // institution list
    public static final int SELECTED = 40;
    public static final int SELECTION = SELECTED;
    // users
    public static final int ACCOUNTS_CHANGED = 50;
    public static final int USER_ADDED = ACCOUNTS_CHANGED;
    public static final int USER_CHANGED = 51;
    // data and backup files (StoreConfig, PersistentStore, ZipDataStore)
    public static final int SAVE = 60;
    public static final int O = SAVE;
    public static final int R = SAVE;
    public static final int DATA_FILE_CHANGE = 61;
    public static final int P = DATA_FILE_CHANGE;
    public static final int BACKUP_FILE_CHANGE = 62;
    public static final int Q = BACKUP_FILE_CHANGE;
    public static final int SAVE_REQUESTED = BACKUP_FILE_CHANGE;
    public static final int FLUSH = 63;
    public static final int T = FLUSH;
    public static final int S = 64;

    private final int code;
    private final Object payload;

    public ChangeEvent(final int code, final Object payload) {
        this.code = code;
        this.payload = payload;
    }

    public static ChangeEvent of(final int code) {
        return new ChangeEvent(code, null);
    }

    public static ChangeEvent of(final int code, final Object payload) {
        return new ChangeEvent(code, payload);
    }

    public static ChangeEvent create(final int code, final Object payload) {
        return new ChangeEvent(code, payload);
    }

    public int getCode() {
        return this.code;
    }

    public int getType() {
        return this.code;
    }

    public int getKind() {
        return this.code;
    }

    public int getChangeType() {
        return this.code;
    }

    public int getEventType() {
        return this.code;
    }

    public Object getPayload() {
        return this.payload;
    }

    public Object getValue() {
        return this.payload;
    }

    public Object getSource() {
        return this.payload;
    }
}
