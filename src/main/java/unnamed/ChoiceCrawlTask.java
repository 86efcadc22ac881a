package unnamed;

public class ChoiceCrawlTask extends CrawlTask {

	/**
	 * Dated today. The account and entries travel in an anonymous holder exposing getAccount and
	 * getTransactions.
	 */
	public ChoiceCrawlTask(Choice choice, final AccountRecord r, final Entity2 [] entries) {
		super(CalendarDate.TODAY, choice, 
				new Object() {
					private final AccountRecord account = r;
					private final Entity2 [] transactions = entries;
					public AccountRecord getAccount() {
						return account;
					}
					public Entity2 [] getTransactions() {
						return transactions;
					}
				});
	}
}
