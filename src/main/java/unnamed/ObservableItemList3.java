package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class ObservableItemList3 implements ItemCollection {

    private List items;
    private ObservableValue observable;

    public void addItem(Choice item) {
        items.add(item);
    }

    public void removeItem(Choice item) {
        items.remove(item);
    }

    public Choice[] getItems() {
        // toArray with a zero-length array allocates a new array, so changing the result leaves
        // the list unchanged.
        return (Choice[])items.toArray(Choice.EMPTY);
    }

    public static void populateDefaults(ItemCollection list) {
        // Adds to the given collection, not to this one. Calling this twice adds the defaults
        // twice.
        list.addItem(new DebitLimitRule(MoneyParser.fromInt(5000)));
        list.addItem(new MinimumBalanceRule(MoneyParser.fromInt(10000)));
    }

    public void itemChanged(Choice item) {
    }

    public void addObserver2(Observer observer) {
        observable.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        observable.deleteObserver(observer);
    }

    public ObservableItemList3() {
        items = new ArrayList();
        observable = new ObservableValue(this);
    }
}
