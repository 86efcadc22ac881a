package unnamed;

import java.util.Observable;
import java.util.Observer;

public class TransactionObserver implements Observer {

	/**
	 * Each builder is mirrored as a transfer category named after it. Added registers the
	 * category. Removed unregisters it and queues a delete dated today. Other events are ignored,
	 * and the event source must be a QueryBuilder.
	 */
	public void update(Observable observable, Object arg) {
		if (arg instanceof ChangeEvent) {
			//-- at this point, we only support added/removed events --//

			ChangeEvent event = (ChangeEvent) arg;

			QueryBuilder builder = (QueryBuilder) event.getSource();

			TransactionType category = TransactionType.of(builder.getName(),
					TransactionType2.TRANSFER);

			EntrySource source = SessionManager.instance().getLedger().getEntrySource();

			int type = event.getEventType();

			if (type == ChangeEvent.ADDED) {
				source.addEntry(category);
			} else if (type == ChangeEvent.REMOVED) {
				source.removeEntry(category);

				SessionManager.instance().getLedger().getQueue().addItem(
						new DeleteCategoryAction(category, CalendarDate.TODAY));
			}
		}
	}
}
