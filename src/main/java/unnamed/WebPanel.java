package unnamed;

/**
 * A browser session that a site's run and a BrowserView share: the site it belongs to, and the pages of its run.
 */
public interface WebPanel extends Notifier {
    /** The run has ended. */
    void reset();

    /** Forgets the pages shown so far. */
    void clear();

    void setSite(Account site);

    Account getAccount();

    /** Shows its pages in the given view. */
    void setView(BrowserView view);

    default void setAccount(Account site) {
        setSite(site);
    }
}
