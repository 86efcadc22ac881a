package unnamed;

import java.util.Observer;

/**
 * A ledger account: its id (type), display name, account number (description), balance (category) and whether it
 * is active.
 */
public interface AccountRecord extends Notifier {
    AccountRecord[] EMPTY = new AccountRecord[0];

    int getType();

    String getName();

    String getDescription();

    Money2 getCategory();

    boolean isActive();

    void setActive(boolean active);

    default void attach(Observer observer) {
        addObserver2(observer);
    }

    default String getAccountNumber() {
        return getDescription();
    }

    default int getInternalId() {
        return getType();
    }

    default int getTabIndex() {
        return getType();
    }

    default String getId() {
        return getDescription();
    }

    default Money2 getBalance() {
        return getCategory();
    }
}
