/*
 * Keeps Placeable items in a SortedArrayList and notifies observers, through an ObservableValue
 * tied to this list, after each add or remove.
 */
package unnamed;

import java.util.List;
import java.util.Observer;

public class ObservableItemList2 implements PlaceableRegistry {

    private static final Placeable[] EMPTY_ITEMS = new Placeable[0];
    private List items;
    private ObservableValue observers = new ObservableValue(this);

    public ObservableItemList2() {
        this.items = new SortedArrayList();
    }

    public Placeable[] getItems() {
        // An empty list returns the shared zero-length array; otherwise List.toArray allocates a
        // new array of the right size.
        return (Placeable[])items.toArray(EMPTY_ITEMS);
    }

    public void addItem(Placeable item) {
        items.add(item);
        observers.publishCodeWithPayload
                                (ChangeEvent.ITEM_ADDED, item);
    }

    public void removeItem(Placeable item) {
        items.remove(item);
        // The notice is published whether or not the item was present.
        observers.publishCodeWithPayload
                                (ChangeEvent.ITEM_REMOVED, item);
    }

    public void addObserver2(Observer o) {
        observers.addObserver(o);
    }

    public void removeObserver(Observer o) {
        observers.deleteObserver(o);
    }
}
