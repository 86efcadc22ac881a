package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/** A list of items. */
public class ItemSourceList implements ItemSource2 {

    private List items;
    private ObservableValue observers;

    public ItemSourceList() {
        items = new ArrayList();
        observers = new ObservableValue(this);
    }

    /**
     * Returns the list of items.
     * 
     * @return an ItemNode array
     */
    public ItemNode[] getItems() {
        // The returned array is separate from the list, so changing it does not affect the list.
        return (ItemNode[]) items.toArray(ItemNode.EMPTY);
    }

    /**
     * Adds an item to the list. Note: this will not internally notify
     * observers.
     * 
     * @param item the item to add.
     */
    public void addItem(ItemNode item) {
        // Observers are not notified; callers must notify them after changing the list.
        items.add(item);
    }

    /**
     * Removes an item from the list. Note: this will not internally notify
     * observers.
     * 
     * @param item the item to remove
     */
    public void removeItem(ItemNode item) {
        items.remove(item);
    }

    /**
     * Does nothing; changes to an item are not passed on to the observers.
     */
    public void itemChanged(ItemNode item) {}

    /** Adds an observer of this item. */
    public void addObserver2(Observer observer) {
        observers.addObserver(observer);
    }

    /** Removes an observer of this item. */
    public void removeObserver(Observer observer) {
        observers.deleteObserver(observer);
    }
}
