package unnamed;

public class BrowserRequest extends RequestBase
{
	/**
	 * Takes a fresh id from SessionManager and a matching item reference as source. The filter is
	 * null.
	 */
	public BrowserRequest(String url, String tag, Money2 value, boolean incoming, DateRange am)
	{
		super(SessionManager.instance().nextId(), url, tag, value, incoming, null, am);
		this.source = SessionManager.instance().newItemRef(id);
	}

	public BrowserRequest(int id, String url, String tag, Money2 value, boolean incoming, ItemFilter gdf, DateRange am)
	{
		super(id, url, tag, value, incoming, gdf, am);
	}
}
