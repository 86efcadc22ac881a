package unnamed;

/**
 * The user's preference objects (Preferences, PrintingPreferences), listed, added and removed.
 */
public interface ItemSource extends Notifier {
    Labelled[] getItems();

    void addItem(Labelled item);

    void removeItem(Labelled item);
}
