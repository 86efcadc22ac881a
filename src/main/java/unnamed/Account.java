/*
 * Declares the account contract. An account is comparable and a notifier, with name, URL, entries,
 * hints map, preferences, date bounds, index and open or active state. It also offers reload,
 * clearing, and adding or replacing entries.
 */
package unnamed;

import java.net.URL;
import java.util.Map;

public interface Account extends Comparable, Notifier
{
    /**
     * Shared zero-length array of accounts.
     */
    Account[] EMPTY = {};


    String getName();

    void setName(String name);


    URL getUrl();

    void setUrl(URL url);



    AccountEntry[] getItems();



    boolean isActive();



    void reload();

    void clearPending();

    void clearCompleted();

   

    Bounds getDate();



    Map getHints();


    void setHints(Map hints);

    SessionHandler getPreferences();

    void setPreferences(SessionHandler prefs);

  


    int getIndex();

   

    boolean isMatched();



    AccountEntry replaceItem(AccountEntry act);
    void addItem(AccountEntry act);


    boolean isOpen();


    void setOpen(boolean open);

    boolean hasUpdated();
}
