/*
 * Maps free-text transaction action names to TransactionType3 values by trying each alias row in
 * order.
 */
package unnamed;

public class TransactionTypeClassifier {

    /**
     * Row i must line up with index i of TransactionType3.ALL_TYPES; the array holds exactly 16
     * rows, so adding a row in the static block needs a larger array or class initialization
     * fails.
     */
    private static String TYPE_ALIASES[][] = new String[16][];

    public static TransactionType3 classify(String actionText) {
        // Blank or whitespace-only text gives null without any matching.
        if (actionText.trim().length() == 0)
            return null;
        int numTypes = TYPE_ALIASES.length;
        // The first matching row wins, so row order settles overlaps: text matching aliases in
        // several rows gets the earliest row's type, as with ACH, which is listed in both rows 5
        // and 6.
        for (int i = 0; i < numTypes; i++)
            if (HtmlUtil.matchesAny(actionText, TYPE_ALIASES[i], false))
                return (TransactionType3)TransactionType3.ALL_TYPES.get(i);

        return null;
    }

    static  {
        // i counts the rows as they are filled, keeping each row's position in step with
        // ALL_TYPES.
        int i = 0;
        TYPE_ALIASES[i++] = (new String[] {
            "Check", "CHK", "Check Withdrawal", "CK"
        });
        TYPE_ALIASES[i++] = (new String[] {
            "Deposit", "DEP", "DP"
        });
        TYPE_ALIASES[i++] = (new String[] {
            "ATM", "ATM/Cash", "Cash/ATM", "ATM W/D", "ATM withdraw", "ATM withdrawal", "ATM WITHD", "ATM WITHDL"
        });
        TYPE_ALIASES[i++] = (new String[] {
            "Withdrawal", "Withdraw", "W/D", "WITHD", "WITHDL"
        });
        TYPE_ALIASES[i++] = (new String[] {
            "ePayment"
        });
        TYPE_ALIASES[i++] = (new String[] {
            "ACH Deposit", "ACH DEP", "ACH"
        });
        TYPE_ALIASES[i++] = (new String[] {
            "ACH Withdraw", "ACH Withdrawal", "ACH W/D", "ACH"
        });
        TYPE_ALIASES[i++] = (new String[] {
            "Transfer", "Funds Transfer", "xfer"
        });
        TYPE_ALIASES[i++] = (new String[] {
            "Transfer", "Funds Transfer", "xfer"
        });
        TYPE_ALIASES[i++] = (new String[] {
            "Interest", "Interest Payment"
        });
        TYPE_ALIASES[i++] = (new String[] {
            "Dividend", "Dividend Payment"
        });
        TYPE_ALIASES[i++] = (new String[] {
            "Buy", "Purchase"
        });
        TYPE_ALIASES[i++] = (new String[] {
            "Sell", "Sale", "Redeem"
        });
        TYPE_ALIASES[i++] = (new String[] {
            "Fee", "Charge"
        });
        TYPE_ALIASES[i++] = (new String[] {
            "Credit", "CR", "+"
        });
        TYPE_ALIASES[i++] = (new String[] {
            "Debit", "DR", "-"
        });
    }
}
