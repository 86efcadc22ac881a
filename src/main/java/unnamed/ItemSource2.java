package unnamed;

/**
 * The list of alert nodes, listed, added, removed and changed.
 */
public interface ItemSource2 extends Notifier {
    ItemNode[] getItems();

    void addItem(ItemNode item);

    void removeItem(ItemNode item);

    void itemChanged(ItemNode item);
}
