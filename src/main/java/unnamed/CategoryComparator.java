package unnamed;

import java.util.Comparator;

/**
 * Orders transactions by their category name, ignoring case; with byKind, first by the category's kind.
 */
public class CategoryComparator implements Comparator {
    private final boolean byKind;

    public CategoryComparator(boolean byKind) {
        this.byKind = byKind;
    }

    public int compare(Object o1, Object o2) {
        Labeled c1 = ((Entity2) o1).getSortName();
        Labeled c2 = ((Entity2) o2).getSortName();
        if (c1 == null || c2 == null) {
            return c1 == null ? (c2 == null ? 0 : -1) : 1;
        }
        if (byKind && c1.getKind() != c2.getKind()) {
            return TransactionType2.ALL.indexOf(c1.getKind()) - TransactionType2.ALL.indexOf(c2.getKind());
        }
        return c1.getLabel().compareToIgnoreCase(c2.getLabel());
    }
}
