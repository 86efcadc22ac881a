package unnamed;

/**
 * Access to the data kept by a PersistentStore.
 */
public interface DocumentState {
	/**
	 * PersistentStore writes this whole state back through UserXmlCodec on save.
	 */
	public UserData getSettings();

	public AccountList getCookies();

	public ItemStore2 getHistory();

	public EntrySource getQueueState();

	public SiteRegistry getFilters();

	public ItemSource getSessionState();

	public PlaceableRegistry getUndoables();

	public ItemCollection getRoot();

	// Names the callers use for the parts above.
	default AccountList getAccounts() { return getCookies(); }
	default AccountList getAccountList() { return getCookies(); }
	default AccountList getRecordStore() { return getCookies(); }
	default AccountList getStore() { return getCookies(); }
	default PlaceableRegistry getActionQueue() { return getUndoables(); }
	default PlaceableRegistry getQueue() { return getUndoables(); }
	default EntrySource getCategories() { return getQueueState(); }
	default EntrySource getEntrySource() { return getQueueState(); }
	default ItemStore2 getReminders() { return getHistory(); }
	default SiteRegistry getSiteRegistry() { return getFilters(); }
	default UserData getUserData() { return getSettings(); }
	default UserData getRegistry() { return getSettings(); }
	default ValueResolver getResolver() { return new ReminderResolver(); }
}
