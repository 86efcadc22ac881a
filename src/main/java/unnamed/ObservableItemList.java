/*
 * Holds requests in insertion order and, on each add, remove or update, publishes a ChangeEvent
 * code with the request as payload to observers registered through addObserver2. Adding sets the
 * request's background flag to true and removing sets it to false, both before observers are told.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

/**
 * Keeps track of a set of requests and notifies observers when items
 * are added, removed or updated.
 */
public class ObservableItemList implements ItemCollection {
	
	private List items;
	private ObservableValue notifier;
	
	/**
	 * Creates an empty collection.
	 */
	public ObservableItemList() {
		items = new LinkedList();
		notifier = new ObservableValue(this);
	}

	public RequestEntry[] getItems() {
		return (RequestEntry[]) items.toArray(RequestEntry.EMPTY);
	}

	public void addItem(RequestEntry request) {
		items.add(request);
		request.setBackground(true);
		notifier.publishCodeWithPayload(ChangeEvent.ITEM_ADDED, request);
	}

	public void removeItem(RequestEntry request) {
		items.remove(request);
		request.setBackground(false);
		notifier.publishCodeWithPayload(ChangeEvent.ITEM_REMOVED, request);
	}

	public void updateItem(RequestEntry request) {
		// Only notifies; the stored list is unchanged, so the request must be changed before this
		// call.
		notifier.publishCodeWithPayload(ChangeEvent.ITEM_UPDATED, request);
	}
	
	public void addObserver2(Observer observer) {
		notifier.addObserver(observer);
	}
	
	public void removeObserver(Observer observer) {
		notifier.deleteObserver(observer);
	}

}
