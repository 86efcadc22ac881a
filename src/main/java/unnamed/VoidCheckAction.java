package unnamed;

/**
 * Voids a check of an account.
 */
public class VoidCheckAction extends DatedItem {
	/**
	 * Built once at class load: day 1 of the month holding yesterday. On the 1st of a month, this
	 * reaches back to the start of the previous month.
	 */
	private final static Bounds VOID_DATE;
	static {
		Bounds yesterday = DateUtil.addDays(CalendarDate.TODAY, -1);
		VOID_DATE = new CalendarDate(yesterday.getX(), yesterday.getY(), 1);
	}

    private final String checkNumber;
    private final int checkIndex;

    /**
     * @param checkNumber The id of the check.
     * @param accountIndex The index of the account from which to look up the check.
     * @param voidDate The date of the voiding.
     */
	public VoidCheckAction(String checkNumber, int accountIndex, Bounds voidDate) {
        this.checkNumber = checkNumber;
        this.checkIndex = accountIndex;
        // Stored for display only; relayout searches VOID_DATE up to today whatever this date is.
        super.date = voidDate;
        super.description = new StringBuffer("Voided Check: #").append(checkNumber).toString();
	}
    
    public void relayout() {
        // checkIndex indexes the ledger's account list; the element must be a QueryBuilder.
        TransactionFilter reg = (QueryBuilder) SessionManager.instance().getLedger().getAccounts().get(checkIndex);
        for (Entity2 entry : reg.getEntriesBetween(VOID_DATE, CalendarDate.TODAY)) {
			// Every matching check in the window is voided, not just the first. Each refund is
			// booked at the check's own date.
			if (entry.getType() == TransactionType3.CHECK && entry.getNumber().equals(checkNumber)) {
				Money2 amount = entry.getAmount();
				//return funds to bank account
                ModelHolder matrixEntry = CellHelper.resolveWithFallback(entry);
                Bounds date = entry.getDate();
                int x = date.getX(), y = date.getY();
                CellHelper.addToCell((CellGrid) matrixEntry, x, y, amount);
				//return funds to EntryModel
                CellHelper.addToCell((CellGrid) entry.getEntryModel(), x, y, amount);
				//clear flag bits 2 and 4, notifying after each
                ((EditableEntry) entry).setFlags(entry.getFlags() & ~2);
                reg.entryChanged(entry);
				((EditableEntry) entry).setFlags(entry.getFlags() & ~4);
                reg.entryChanged(entry);
			}
		}
    }

    public String getCheckNumber() {
		return checkNumber;
    }

    public int getCheckIndex() {
		return checkIndex;
    }
    
    
}
