package unnamed;

import java.net.URL;

/**
 * The user's websites: listed, added, removed, selected (refreshed), looked up by URL, with the time of the last sync.
 */
public interface SiteRegistry extends Notifier {
    Account[] getSites();

    boolean addSite(Account account);

    boolean removeSite(Account account);

    void selectSite(Account account);

    Account findSite(URL url);

    long getTimeout();

    void setTimeout(long timeout);

    default Account[] getAll() {
        return getSites();
    }
}
