package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * The list of the user's preference objects.
 */
public class AccountList2 implements ItemSource {
    private final List items = new ArrayList();
    private final ObservableValue observers = new ObservableValue(this);

    public synchronized Labelled[] getItems() {
        return (Labelled[]) items.toArray(new Labelled[items.size()]);
    }

    public synchronized void addItem(Labelled item) {
        items.add(item);
        observers.publishCodeWithPayload(ChangeEvent.ADDED, item);
    }

    public synchronized void removeItem(Labelled item) {
        if (items.remove(item)) {
            observers.publishCodeWithPayload(ChangeEvent.REMOVED, item);
        }
    }

    public void addObserver2(Observer observer) {
        observers.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        observers.deleteObserver(observer);
    }
}
