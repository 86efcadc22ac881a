package unnamed;

/**
 * Dated item whose relayout reopens the site and then moves it to the ledger trash.
 */
public class TrashSiteAction extends DatedItem {
  /** The associated site. */
  private final Account site;
  
  public TrashSiteAction(final Account site) {
    this.site = site;
  }

  public void relayout() {
    site.setOpen(true);
    
    // Move to trash
    SessionManager.instance().getLedger().getFilters().selectSite(site);
  }

  /** @return The associated site. */
  public Account getSite() {
    return site;
  }
}
