package unnamed;

public class MiscellaneousCategory extends EditableEntryBase {

	public MiscellaneousCategory(TransactionType3 transactionType, int index,
			String checknum, String description, String memo,
			Labeled category, Bounds calendar, Bounds synced, Money2 debit) {

		super(transactionType, index, checknum, description, memo, category,
				calendar, synced, debit);
	}

	/**
	 * Default entry: a check dated today with a zero amount, empty text fields, no sync bounds and
	 * an expense category named "Miscellaneous".
	 */
	public static MiscellaneousCategory createMiscellaneous() {
		TransactionType category = TransactionType.of("Miscellaneous", TransactionType2.EXPENSE);

		return new MiscellaneousCategory(TransactionType3.CHECK, 0, "", "",
				"", category, CalendarDate.TODAY, null, MoneyParser.ZERO);
	}

	/**
	 * Every field is null, including the type, category and amount.
	 */
	public static MiscellaneousCategory createEmpty() {
		return new MiscellaneousCategory(null, 0, null, null, null, null, null,
				null, null);
	}
}
