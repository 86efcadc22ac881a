/*
 * Static helpers for transaction entities: a field-completeness check, a signed total, a copy into
 * an editable entry, lookups for the opposite-direction type and the default category, and keyword
 * tests on descriptions. The class keeps no state and cannot be instantiated.
 */
package unnamed;

/**
 * Collection of convenience methods for operating on 
 * transaction entities.
 */
public class TransactionUtils {

    private TransactionUtils() {
        // Prevent instantiation
    }

    /**
	 * Checks if provided transaction entity has all 
	 * required property fields.
	 */
	public static boolean isComplete(Entity2 x) {
	    // True only when all eight accessors return non-null. The first null short-circuits the
	    // rest.
	    return (
	    		null != x.getFolder() &&
				null != x.getPostedDate() &&
				null != x.getDescription() &&
				null != x.getCode() &&
				null != x.getSortName() &&
				null != x.getName() &&
				null != x.getDataType() &&
				null != x.getAmount()
			);
	}
	
	public static boolean hasAmountAndBalance(Entity2 x) {
		return (null != x.getAmount() && null != x.getDataType());
	}
	
	// Positive transaction types are subtracted, all others are added
	public static Money2 sumAmounts(Entity2[] xs) {
	    // Starts from MoneyParser.ZERO, so an empty array sums to zero. For a positive-type amount
	    // of 10 and a non-positive-type amount of 25, the total is 0 - 10 + 25 = 15. Each entry's
	    // folder and amount must be non-null.
	    Money2 total = MoneyParser.ZERO;
	    Entity2 x;
	    for (int i = 0; i < xs.length; i++) {
	        x = xs[i];
	        if (x.getFolder().isPositive()) {
	            total = total.subtract2(x.getAmount());
	        } else {
	            total = total.add2(x.getAmount());
	        }
	    }
	    return total;
	}
    
    /**
	 * Copies the fields of a transaction entity into an editable entry.
	 */
	public static void copyFields(Entity2 x, EditableEntry entry) {
		// Names differ between the two types: folder becomes status, code becomes note, flags
		// become index, label becomes title and value type becomes due date.
		entry.setStatus(x.getFolder());
		entry.setTransaction(x.getTransaction());
		entry.setPostedDate(x.getPostedDate());
		entry.setDescription(x.getDescription());
		entry.setNote(x.getCode());
		entry.setIndex(x.getFlags());
		entry.setTitle(x.getLabel());
		entry.setDueDate(x.getValueType());
		entry.setAmount(x.getAmount());
	}
	
	/**
	 * Returns the counterpart type of the opposite direction.
	 */
	public static TransactionType3 opposite(TransactionType3 type) {
		// Only the ACH and transfer types have a named counterpart. Any other non-positive type
		// maps to OTHER_DEBIT, and any other positive type to OTHER_CREDIT.
		if (!type.isPositive()) {
			if (type == TransactionType3.ACH_CREDIT)
				return TransactionType3.ACH_DEBIT;
			if (type == TransactionType3.TRANSFER_OUT)
				return TransactionType3.TRANSFER_IN;
			
			return TransactionType3.OTHER_DEBIT;
		} 

		if (type == TransactionType3.ACH_DEBIT)
			return TransactionType3.ACH_CREDIT;
		if (type == TransactionType3.TRANSFER_IN)
			return TransactionType3.TRANSFER_OUT;

		return TransactionType3.OTHER_CREDIT;
	}
	
	/**
	 * Returns the default category for the other context.
	 */
	public static Labeled defaultCategory(Labeled o) {
		// An INCOME kind maps to the expense "Miscellaneous"; every other kind maps to the income
		// "Other".
		if (o.getKind() == TransactionType2.INCOME) {
			return TransactionType.of("Miscellaneous", TransactionType2.EXPENSE);
		}
		
		return TransactionType.of("Other", TransactionType2.INCOME);
	}

	private static final String[] PAYMENT_KEYWORDS = {"internet payment",
													  "payment",
													  "internet pmt",
													  "pmt"};
	private static final String[] DEPOSIT_KEYWORDS = {"deposit",
	                                                  "credit"};
	
	public static boolean isPaymentOrDeposit(Entity2 x) {
	    // Matching uses the lower-cased description, so a null description throws. "credit"
	    // matches anywhere in it, for example in "credit card fee".
	    String description = x.getDescription().toLowerCase();
	    return (containsAny(description, PAYMENT_KEYWORDS) ||
	            containsAny(description, DEPOSIT_KEYWORDS));
	}
	
	public static boolean isPayment(Entity2 x) {
	    return containsAny(x.getDescription().toLowerCase(), PAYMENT_KEYWORDS);
	}
	
	private static boolean containsAny(String text, String[] keywords) {
	    for (int i = 0; i < keywords.length; i++) {
            // A plain substring test that returns at the first hit, so "payment" alone already
            // covers "internet payment".
            if (0 <= text.indexOf(keywords[i])) {
                return true;
            }
        }
	    return false;
	}
	
}
