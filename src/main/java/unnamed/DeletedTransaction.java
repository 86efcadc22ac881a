package unnamed;

/**
 * Keeps a deleted transaction, its date and the account id needed to put it back.
 */
public class DeletedTransaction extends DatedItem {

	private Entity2 transaction;
	private int lookupId;
	
	public DeletedTransaction(Entity2 transaction, int lookupId, Bounds date) {
		this.transaction = transaction;
		this.lookupId = lookupId;
		super.date = date;
		description = new StringBuffer("Deleted Transaction: ").append(transaction.getDescription()).toString();
	}

	public void relayout() {
		// The account found by lookupId must be a QueryBuilder, or the cast throws.
		QueryBuilder query = (QueryBuilder)SessionManager.instance().getLedger().getAccounts().get(lookupId);
		query.addTransaction(this.transaction);
	}

	/**
	 * @return Returns the transaction
	 */
	public Entity2 getTransaction() {
		return transaction;
	}

	/**
	 * @return Returns the lookupId
	 */
	public int getLookupId() {
		return lookupId;
	}
}
