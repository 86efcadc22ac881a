/*
 * Defines a fixed set of transaction types as constants of a class whose constructor is private,
 * each pairing a display label with a positive flag. The constants are listed once in
 * ALL_TYPES_ARRAY, and that order is exposed read-only through ALL_TYPES. getLabels reuses the
 * same order to build a parallel label array. Since equals is not overridden, types compare by
 * identity.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The item types which a Transaction may assume. 
 */
final public class TransactionType3 {
    /**
     * Filled lazily by getLabels in ALL_TYPES order; null until the first call.
     */
    private static String[] labelCache; 

    private final String label;
	private final boolean positive;
	
	private TransactionType3(String label, boolean positive) {
		this.label = label;
		this.positive = positive;
	}

	/**
	 * @return True if this type is unambiguously positive.
	 */
	public boolean isPositive() {
		return positive;
	}
	
	public String toString() {
		return label;
	}

    /**
     * Labels are not unique: TRANSFER_OUT and TRANSFER_IN both show "Transfer" and differ only in
     * their flag.
     */
    public static final TransactionType3 CHECK=new TransactionType3("Check", true);
    public static final TransactionType3 DEPOSIT=new TransactionType3("Deposit", false);
    public static final TransactionType3 ATM=new TransactionType3("ATM", true);
    public static final TransactionType3 WITHDRAWAL=new TransactionType3("Withdrawal", true);
    public static final TransactionType3 EPAYMENT=new TransactionType3("ePayment", true);
    public static final TransactionType3 ACH_CREDIT=new TransactionType3("ACH (+)", false);
    public static final TransactionType3 ACH_DEBIT=new TransactionType3("ACH (-)", true);
    public static final TransactionType3 TRANSFER_OUT=new TransactionType3("Transfer", false);
    public static final TransactionType3 TRANSFER_IN=new TransactionType3("Transfer", true);
    public static final TransactionType3 INTEREST=new TransactionType3("Interest", false);
    public static final TransactionType3 DIVIDEND=new TransactionType3("Dividend", false);
    public static final TransactionType3 PURCHASE=new TransactionType3("Purchase", false);
    public static final TransactionType3 SALE=new TransactionType3("Sale", true);
    public static final TransactionType3 FEE=new TransactionType3("Fee/Cost", true);
    public static final TransactionType3 OTHER_CREDIT=new TransactionType3("Other (+)", false);
    public static final TransactionType3 OTHER_DEBIT=new TransactionType3("Other (-)", true);
	
    private static final TransactionType3[] ALL_TYPES_ARRAY = {
        CHECK, 
        DEPOSIT, 
        ATM, 
        WITHDRAWAL, 
        EPAYMENT, 
        ACH_CREDIT, 
        ACH_DEBIT, 
        TRANSFER_OUT, 
        TRANSFER_IN, 
        INTEREST,
        DIVIDEND, 
        PURCHASE, 
        SALE,
        FEE,
        OTHER_CREDIT,
        OTHER_DEBIT, 
    };
    /**
     * Read-only view over the array, so iteration order matches the array above.
     */
    public static final List ALL_TYPES=Collections.unmodifiableList(
    		Arrays.asList(ALL_TYPES_ARRAY));
    
	public static final String[] getLabels() {
		// Built only once; later calls return the same array instance, so a change any caller
		// makes to it is seen by every later caller.
		if (labelCache == null) {
			labelCache = new String[ALL_TYPES.size()];
			int i = 0;
			for (Iterator it=ALL_TYPES.iterator(); it.hasNext();) {
				TransactionType3 tt = (TransactionType3) it.next();
				labelCache[i] = tt.toString();
				i++;
			}
		}
		return labelCache;
	}   
}
