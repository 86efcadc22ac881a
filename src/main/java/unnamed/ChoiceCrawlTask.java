/*
 * A CrawlTask dated today for one Choice, carrying the account and transactions of one alert in a
 * Holder that it passes to its superclass.
 */
package unnamed;

public class ChoiceCrawlTask extends CrawlTask {

	public ChoiceCrawlTask(Choice choice, final AccountRecord r, final Entity2 [] entries) {
		super(CalendarDate.TODAY, choice, 
				new Holder(r, entries));
	}

	/** The account and entries of one alert. */
	public static class Holder {
					private final AccountRecord account;
					private final Entity2 [] transactions;
					Holder(AccountRecord r, Entity2 [] entries) {
						account = r;
						transactions = entries;
					}
					public AccountRecord getAccount() {
						return account;
					}
					public Entity2 [] getTransactions() {
						return transactions;
					}
	}
}
