package unnamed;

import java.util.Comparator;

/**
 * Orders transactions by their signed amount: amounts of positive (debit) types count as negative.
 */
public class DefaultComparator implements Comparator {
    private static Money2 signed(Entity2 e) {
        Money2 amount = e.getCategory();
        return e.getFolder() != null && e.getFolder().isPositive() ? amount.negate() : amount;
    }

    public int compare(Object o1, Object o2) {
        return signed((Entity2) o1).compareTo(signed((Entity2) o2));
    }
}
