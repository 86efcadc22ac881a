/*
 * Declares read and write access to an account entry's money figures (available credit, statement
 * balance, minimum payment, last payment and balance) and to its last-update, due and payment
 * Bounds values. Each getter has a matching setter that takes the same type.
 */
package unnamed;

/**
 * AccountBalances - balance and payment details of an account
 *
 */
public interface AccountBalances extends AccountEntry
{
    //------------------------------------------------------------------------
    // Accessors
    //
    
    public Money2 getAvailableCredit();
    
    public Money2 getStatementBalance();
    
    public Money2 getMinimumPayment();
    
    public Money2 getLastPayment();
    
    public Money2 getBalance();
    
    public Bounds getLastUpdate();
    
    public Bounds getDueDate();
    
    public Bounds getPaymentDate();
    
    
    //------------------------------------------------------------------------
    // Modifiers
    //
    
    public void setAvailableCredit(Money2 m);
    
    public void setLastPayment(Money2 m);
    
    public void setStatementBalance(Money2 m);
    
    public void setBalance(Money2 m);
    
    public void setMinimumPayment(Money2 m);
    
    public void setLastUpdate(Bounds t);
    
    public void setDueDate(Bounds t);
    
    public void setPaymentDate(Bounds t);
    
}
