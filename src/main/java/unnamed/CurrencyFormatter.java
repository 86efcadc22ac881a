/*
 * Turns a Money2 amount into text, optionally prefixing a dollar sign; with the sign on, a
 * negative amount shows its minus before the dollar sign.
 */
package unnamed;

/******************************************************************************
 * Generate a String representation of a monetary amount enriched by currency
 * symbol.
 */
public class CurrencyFormatter {

    private boolean useCurrencySign;

    public CurrencyFormatter(boolean useCurrencySign) {
        this.useCurrencySign = useCurrencySign;
    }

    public String format(Money2 amount) {
        if (useCurrencySign) {
            // The amount is negated first so the minus lands before the dollar sign, e.g. an
            // amount whose negation prints as 12.50 gives -$12.50.
            if (amount.compareTo(MoneyParser.ZERO) < 0) {
                return new StringBuffer().
                    append("-$").
                    append(amount.negate().toString()).
                    toString();
            }
            return new StringBuffer().
                                append('$').
                                append(amount.toString()).
                                toString();
        }
        return amount.toString();
    }

}
