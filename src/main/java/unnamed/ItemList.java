package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

/**
 * Tracks some {@link unnamed.AccountRecord}s.
 */
public class ItemList implements AccountList {
    private java. util.List items;
    private ObservableValue observers = new ObservableValue(this);

    public ItemList() {
		items = new ArrayList();
    }

    /**
     * The given list is held as is, so later changes through either reference are shared.
     */
    public ItemList(java.util.List accts) {
		this.items = accts;
    }

    /**
     * @return All existing accounts.
     */
    public AccountRecord[] getAll() {
	return (AccountRecord[]) items.toArray(AccountRecord.EMPTY);
    }

    /**
     * Adds an account of given type, if not already found.
     */
    public void add(AccountRecord a) {
		// At most one account per type; a second of the same type is dropped with no event.
		if (get(a.getType()) != null) 
			return;
		items.add(a);
		observers.publishCodeWithPayload(ChangeEvent.ADDED, a);
    }

    /**
     * REMOVED fires even if the account was not in the list.
     */
    public void remove(AccountRecord account) {
		items.remove(account);
		if (account instanceof QueryBuilder) {
			((QueryBuilder) account).dispose();
		}
		observers.publishCodeWithPayload(ChangeEvent.REMOVED, account);
    }
    
    /**
     * Observer(s) are notified when <code>add</code>, <code>remove</code>
     * or <code>replace</code> is called.
     * @param o an observer.
     */
    public void addObserver2(Observer o) {
		observers.addObserver(o);
    }
    /**
     * @param o a registered Observer to be deregistered.
     */
    public void removeObserver(Observer o) {
		observers.deleteObserver(o);
    }
    
    /**
     * Only notifies observers; the list is not changed.
     */
    public void replace(AccountRecord a) {
        observers.publishCodeWithPayload(ChangeEvent.CHANGED, a);
    }
    
    /**
     * @param t An account type.
     * @return The account, if one matches the type, else null.
     */
    public AccountRecord get(int t) {
		// Returns the first match in insertion order.
		for (final Iterator<AccountRecord> it=items.iterator(); it.hasNext();) {
			AccountRecord e = it.next();
			if (e.getType() == t) {
				return e;
			}
		}
		return null;
    }
}
