package unnamed;

import java.util.List;
import java.util.Observer;

/**
 * The user's reminders: every one of them, and those due on or before today (pending).
 */
public class ItemStore implements ItemStore2 {
    private final List all;
    private final List pending;
    private final ObservableValue observers = new ObservableValue(this);

    public ItemStore(List all, List pending) {
        this.all = all;
        this.pending = pending;
    }

    public synchronized Account2[] getAll() {
        return (Account2[]) all.toArray(new Account2[all.size()]);
    }

    /** The reminders whose date falls in the month of the given date. */
    public synchronized Account2[] getByFolder(Bounds month) {
        List found = new SortedArrayList();
        for (int i = 0; i < all.size(); i++) {
            Account2 item = (Account2) all.get(i);
            Bounds date = item.getValue();
            if (date != null && date.getX() == month.getX() && date.getY() == month.getY()) {
                found.add(item);
            }
        }
        return (Account2[]) found.toArray(new Account2[found.size()]);
    }

    public void add(Account2 record) {
        synchronized (this) {
            all.add(record);
        }
        observers.publishCodeWithPayload(ChangeEvent.ITEM_ADDED, record);
    }

    public void remove(Account2 record) {
        synchronized (this) {
            all.remove(record);
            pending.remove(record);
        }
        observers.publishCodeWithPayload(ChangeEvent.ITEM_REMOVED, record);
    }

    /** The reminders due on or before today. */
    public synchronized Account2[] getPending() {
        pending.clear();
        for (int i = 0; i < all.size(); i++) {
            Account2 item = (Account2) all.get(i);
            if (item.getValue() != null && item.getValue().compareTo(CalendarDate.TODAY) <= 0) {
                pending.add(item);
            }
        }
        return (Account2[]) pending.toArray(new Account2[pending.size()]);
    }

    public void addObserver2(Observer observer) {
        observers.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        observers.deleteObserver(observer);
    }
}
