package unnamed;

/**
 * Supplies account records.
 */
public interface AccountProvider extends LimitSource {
    
    /**
     * Returns the primary account record for this account.
     */
    public Money2 getPrimaryRecord();
    
    /**
     * Returns the secondary account record for this account.
     */
    public Money2 getSecondaryRecord();

    // The names the account views use for the payment details.
    default Money2 getLastPayment() { return getWarnRule(); }

    default Money2 getMinimumPayment() { return getAlertRule(); }

    default Money2 getStatementBalance() { return getLimitRule(); }

    default Bounds getDueDate() { return getEndDate2(); }

    default Bounds getPeriodStart() { return getStartDate2(); }

    default Bounds getPeriodEnd() { return getCutoffDate(); }

}
