package unnamed;

/**
 * A ledger account with a credit line: its credit limit and the credit still available.
 */
public abstract class RequestBase extends AbstractEntry2 implements AccountProvider {
    private Money2 creditLimit;
    private Money2 availableCredit;

    public RequestBase(int id, String name, String description, Money2 balance, boolean active, ItemFilter source,
            DateRange dates) {
        super(id, name, description, balance, active, source, dates);
    }

    public Money2 getPrimaryRecord() {
        return creditLimit;
    }

    public Money2 getSecondaryRecord() {
        return availableCredit;
    }

    public void setCreditLimit(Money2 creditLimit) {
        this.creditLimit = creditLimit;
    }

    public void setAvailableCredit(Money2 availableCredit) {
        this.availableCredit = availableCredit;
    }
}
