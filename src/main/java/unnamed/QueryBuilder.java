package unnamed;

/**
 * A ledger account with its register of transactions over a range of dates.
 */
public interface QueryBuilder extends AccountRecord, TransactionFilter, DateRange {
}
