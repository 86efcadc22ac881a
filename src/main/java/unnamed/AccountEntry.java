package unnamed;

import java.util.List;

/**
 * One web account found on a site: its description (name), account id (number), balance, the ledger account it is
 * stored in (rank; -1 for none), its links and its transactions.
 */
public interface AccountEntry {
    AccountEntry[] EMPTY = new AccountEntry[0];

    String getDescription();

    void setDescription(String description);

    String getAccountId();

    void setAccountId(String accountId);

    Money2 getBalance2();

    void setBalance2(Money2 balance);

    int getRank();

    void setRank(int rank);

    List getLinks();

    Entity2[] getTransactions();

    default String getName() { return getDescription(); }

    default int getId() { return getRank(); }

    default int getAccountNo() { return getRank(); }

    default int getRecordId() { return getRank(); }

    default List getSources() { return getLinks(); }

    default List getMatches() { return getLinks(); }

    default Entity2[] getEntities() { return getTransactions(); }

    default Entity2[] getAttachments() { return getTransactions(); }

    default String getUrl() { return getAccountId(); }

    default Money2 getNotes() { return getBalance2(); }

    /** Nothing is left to read for this account. */
    default void markDone() { }
}
