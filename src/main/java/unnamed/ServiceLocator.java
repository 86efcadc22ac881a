/*
 * Bundles eight application stores behind getters, built as defaults by the no-argument
 * constructor or injected through the second one. The getters expose the fields under different
 * names: for example, getSettings returns accountStore and getRoot returns history, so callers
 * must go by the mapping in the code. The injecting constructor stores what it receives as is,
 * null included.
 */
package unnamed;

public class ServiceLocator implements DocumentState {
    private UserData accountStore;

    private AccountList settings;

    private EntrySource dataStore;

    private ItemStore2 syncClient;

    private SiteRegistry cacheStore;

    private ItemSource cipherService;

    private PlaceableRegistry scheduler;

    private ItemCollection history;

    public ServiceLocator() {
        super();
        // create default objects

        this.accountStore = new UserData2();
        this.settings = new ItemList();
        this.dataStore = new TransactionModel(new SortedArrayList());
        // Default categories are added once the transaction model exists, so a default-built
        // locator starts with them.
        TransactionModel.addDefaultCategories(dataStore);
        this.syncClient = new ItemStore(new SortedArrayList(), new SortedArrayList());
        this.cacheStore = new SubscriptionList();
        this.cipherService = new AccountList2();
        this.scheduler = new ObservableItemList2();
        this.history = new ObservableItemList();

        // The printing preferences get their default layouts before they and the Preferences
        // instance are registered in cipherService.
        PrintingPreferences printingPrefs = PrintingPreferences.getInstance();
        PrintingPreferences.addDefaultLayouts(printingPrefs);

        cipherService.addItem(printingPrefs);
        cipherService.addItem(Preferences.getInstance());
    }

    public ServiceLocator(UserData accountStore, AccountList settings, EntrySource dataStore, ItemStore2 syncClient,
            SiteRegistry cacheStore, ItemSource cipherService, PlaceableRegistry scheduler, ItemCollection history) {
        super();

        this.accountStore = accountStore;
        this.settings = settings;
        this.dataStore = dataStore;
        this.syncClient = syncClient;
        this.cacheStore = cacheStore;
        this.cipherService = cipherService;
        this.scheduler = scheduler;
        this.history = history;
    }

    public UserData getSettings() {
        return accountStore;
    }

    public AccountList getCookies() {
        return settings;
    }

    public ItemStore2 getHistory() {
        return syncClient;
    }

    public EntrySource getQueueState() {
        return dataStore;
    }

    public SiteRegistry getFilters() {
        return cacheStore;
    }

    public ItemSource getSessionState() {
        return cipherService;
    }

    public PlaceableRegistry getUndoables() {
        return scheduler;
    }

    public ItemCollection getRoot() {
        return history;
    }
}
