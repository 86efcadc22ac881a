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

}
