package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * Keeps track of a set of entries. Observers can be registered, but
 * adding, removing or updating entries sends no notifications.
 */
public class ObservableHandlerList implements EntryCollection {
	
	private List items;
	private ObservableValue notifier;
	
	/**
	 * Creates an empty collection.
	 */
	public ObservableHandlerList() {
		items = new ArrayList();
		notifier = new ObservableValue(this);
	}

	public Filterable[] getEntries() {
		return (Filterable[]) items.toArray(Filterable.EMPTY);
	}

	public void addEntry(Filterable entry) {
		// Duplicates are kept; removeEntry drops only the first equal entry.
		items.add(entry);
	}

	public void removeEntry(Filterable entry) {
		items.remove(entry);
	}

	/**
	 * Does nothing. Updates send no notification, matching the other changes.
	 */
	public void updateEntry(Filterable entry) {
	}
	
	public void addObserver2(Observer observer) {
		notifier.addObserver(observer);
	}
	
	public void removeObserver(Observer observer) {
		notifier.deleteObserver(observer);
	}

}
