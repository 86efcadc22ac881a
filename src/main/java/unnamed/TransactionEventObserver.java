/*
 * Observer that turns ChangeEvent notifications into dated history records appended to the
 * ledger's action queue. Transaction removals and voids take the account type from the observed
 * ObservableValue, which must hold a QueryBuilder; category and reminder events carry their
 * subject as the payload. Other arguments and event codes are ignored.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

public class TransactionEventObserver implements Observer {

	private DeleteReminderAction lastEvent;
	
	public void update(Observable o, Object arg) {
		// The queue is fetched on every update, even when the event is then ignored.
		PlaceableRegistry log = SessionManager.instance().getLedger().getActionQueue();

		if (arg instanceof ChangeEvent) {
			ChangeEvent ce = (ChangeEvent)arg;
			int code = ce.getCode();
			if (code == ChangeEvent.ITEM_REMOVED) {
				ObservableValue eable = (ObservableValue)o;
				AccountRecord account = (QueryBuilder)((ObservableValue)eable).getValue();
				Entity2 e = (Entity2)ce.getPayload();
				log.addItem(new DeletedTransaction(e,account.getType(),CalendarDate.TODAY));
			} else if (code == ChangeEvent.ITEM_FLAGGED) {
				Entity2 e = (Entity2)ce.getPayload();
				//if item was voided
				if ((e.getFlags()&4) == 4) {
					ObservableValue eable = (ObservableValue)o;
					AccountRecord account = (QueryBuilder)((ObservableValue)eable).getValue();
					log.addItem(new VoidCheckAction(e.getLabel(),account.getType(),CalendarDate.TODAY));
				}
			} else if (code == ChangeEvent.CATEGORY_REMOVED) {
				Labeled category = (Labeled)ce.getPayload();
				log.addItem(new DeleteCategoryAction(category,CalendarDate.TODAY));
			} else if (code == ChangeEvent.REMINDER_REMOVED) {
				Account2 account = (Account2)ce.getPayload(); 
				this.lastEvent = new DeleteReminderAction(account,CalendarDate.TODAY);
				log.addItem(lastEvent);
			} else if (code == ChangeEvent.REMINDER_SKIPPED) {
				Account2 account = (Account2)ce.getPayload();
				log.addItem(new SkippedReminder(account.toString(),CalendarDate.TODAY));
			}
				
		}

	}

}
