/*
 * Contract for a set of transactions that can be queried by a Bounds range, listed whole, added
 * to, removed from, replaced, and disposed. Each default method is an alias: three forward range
 * queries to getTransactions, and entryChanged forwards to replace.
 */
package unnamed;

public interface TransactionFilter {
  Entity2[] getTransactions(Bounds start, Bounds end);

  Entity2[] getAll();

  boolean addTransaction(Entity2 entry);

  boolean removeTransaction(Entity2 entry);

  boolean replace(Entity2 entry);

  void dispose();

  default Entity2[] getEntriesBetween(Bounds start, Bounds end) { return getTransactions(start, end); }

  default Entity2[] getItemsBetween(Bounds start, Bounds end) { return getTransactions(start, end); }

  default Entity2[] getEntries(Bounds start, Bounds end) { return getTransactions(start, end); }

  default boolean entryChanged(Entity2 entry) { return replace(entry); }
}
