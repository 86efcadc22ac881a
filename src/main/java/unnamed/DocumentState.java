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
}
