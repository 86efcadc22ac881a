package unnamed;

/**
 * Ties a request to a tab. The tab may be given directly or looked up later by tabIndex.
 */
public class RequestEntry
{
	public static final RequestEntry[] EMPTY = new RequestEntry[0];

	private Entity2 request;
	private Account tab;
	private int tabIndex;
	private boolean background;
	private boolean pinned;

	public RequestEntry(Entity2 request, Account sg, int ind, boolean background, boolean pinned)
	{
		this.request = request;
		this.tab = sg;
		this.tabIndex = ind;
		this.background = background;
		this.pinned = pinned;
	}

	public Entity2 getRequest()
	{
		return this.request;
	}

	// lazy init
	public Account getTab()
	{
		// If findGroupById returns null, tab stays null and the next call looks it up again.
		if (this.tab == null)
		{
			SessionManager mgr = SessionManager.instance();
			this.tab = mgr.findGroupById(this.tabIndex);
		}

		return this.tab;
	}

	public int getTabIndex()
	{
		return this.tabIndex;
	}

	public boolean isBackground()
	{
		return this.background;
	}

	public boolean isPinned()
	{
		return this.pinned;
	}

	public void setPinned(boolean p)
	{
		this.pinned = p;
	}

	public void setBackground(boolean b)
	{
		this.background = b;
	}
}
