/*
 * Orders objects by a first comparator and breaks ties with a second, each with its own reverse
 * flag.
 */
package unnamed;

import java.io.Serializable;
import java.util.Comparator;

public class MultiKeyComparator implements Comparator, Serializable {

    public int compare(Object left, Object right) {
        // Each reverse flag applies only to its own key: on a tie the second result is returned,
        // negated only by secondReversed; e.g. first 0, second 3, secondReversed true gives -3.
        int result = first.compare(left, right);
        if (result == 0) {
            int tiebreak = second.compare(left, right);
            if (secondReversed)
                return -tiebreak;
            else
                return tiebreak;
        }
        if (firstReversed)
            return -result;
        else
            return result;
    }

    /**
     * Only indexes 0 and 1 change anything; any other index is ignored.
     */
    public void setReversed(int index, boolean reversed) {
        if (index == 0)
            firstReversed = reversed;
        if (index == 1)
            secondReversed = reversed;
    }

    public void toggleReversed(int index) {
        if (index == 0)
            firstReversed = !firstReversed;
        if (index == 1)
            secondReversed = !secondReversed;
    }

    /**
     * Any index other than 0 reports the second key's flag.
     */
    public boolean isReversed(int index) {
        if (index == 0)
            return firstReversed;
        else
            return secondReversed;
    }

    /**
     * Equality and hashCode look only at the two comparators and ignore the reverse flags.
     */
    public boolean equals(Object other) {
        if (other instanceof MultiKeyComparator) {
            MultiKeyComparator otherKey = (MultiKeyComparator)other;
            if (first.equals(otherKey.first) && second.equals(otherKey.second))
                return true;
        }
        return false;
    }

    public int hashCode() {
        return 31 * first.hashCode() + second.hashCode();
    }

    public MultiKeyComparator(Comparator first, Comparator second) {
        this.first = first;
        this.second = second;
        firstReversed = false;
        secondReversed = false;
    }

    private Comparator first;
    private Comparator second;
    private boolean firstReversed;
    private boolean secondReversed;
}
