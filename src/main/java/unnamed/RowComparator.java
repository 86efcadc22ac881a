/*
 * Orders Entity2 rows by label, description or code for columns 0, 2 and 11, comparing labels as
 * integers and the others as case-insensitive text; any other column makes all rows equal.
 */
package unnamed;

import java.util.Comparator;

/**
 * Compares the rows of a table or list by the text of one column.
 */
public class RowComparator
                implements Comparator {

    private final int column;
    private final boolean numeric;

    /** Construct a comparator for a column.
     *
     *  @param column the column to compare.
     */
    public RowComparator(final int column) {
        this.column = column;
        numeric = column == 0;  // column 0 is compared as numbers
    }

    public int compare(Object left, Object right) {
        // Both arguments must be Entity2, or these casts throw ClassCastException.
        final Entity2 lhs = (Entity2)left;
        final Entity2 rhs = (Entity2)right;
        final String lval;
        final String rval;
        if (column == 0) {
            lval = lhs.getLabel();
            rval = rhs.getLabel();
        } else if (column == 2) {
            lval = lhs.getDescription();
            rval = rhs.getDescription();
        } else if (column == 11) {
            lval = lhs.getCode();
            rval = rhs.getCode();
        } else {
            return 0;
        }
        if (numeric) {
            Integer l = null;
            Integer r = null;
            try {
                l = new Integer(lval);
                r = new Integer(rval);
                return l.compareTo(r);
            } catch (Exception ex) {
                if (l == null) {
                    try {
                        r = new Integer(rval);
                    } catch (Exception ex2) {
                        r = null;
                    }
                }
                if (l == r) { return 0; }
                return (l == null) ? -1 : 1;
            }
        }

        final int llen = lval.length();
        final int rlen = rval.length();
        // Empty strings sort before non-empty ones, and two empty strings tie.
        if (llen == 0) {
            return (rlen == 0) ? 0 : -1;
        } else if (rlen == 0) {
            return 1;
        } else {
            return lval.compareToIgnoreCase(rval);        
        }
    }

    /**
     * Equality looks only at the column.
     */
    public boolean equals(Object obj) {
        if (obj instanceof RowComparator) {
            if (((RowComparator)obj).column == column) {
                return true;
            }
            return false;
        }
        return false;
    }
}
