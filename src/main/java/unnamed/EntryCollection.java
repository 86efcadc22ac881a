package unnamed;

/**
 * Collection of Entry objects.  Methods are provided for listing the entries
 * and for adding, removing and updating them.
 */
public interface EntryCollection extends Notifier {
    /**
     * Entries are listed as an array, and add, remove and update each take one Entry.
     */
    public abstract Filterable[] getEntries();

    public abstract void addEntry(Filterable entry);

    public abstract void removeEntry(Filterable entry);

    public abstract void updateEntry(Filterable entry);
}
