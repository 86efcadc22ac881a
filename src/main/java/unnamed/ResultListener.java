package unnamed;

/**
 * Callback that receives account entries and their items.
 */
public interface ResultListener {
	public void onStart();

	/**
	 * onResults delivers entries in bulk; onResult delivers one entry.
	 */
	public void onResults(AccountEntry[] posts);

	public void onResult(AccountEntry post);

	public void onItems(Entity2[] items, AccountEntry source);
}
