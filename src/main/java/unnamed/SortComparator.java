/*
 * Wraps a delegate comparator that is chosen by an integer mode, and adds null ordering and an
 * optional reversal. Modes 8, 9, 10 and 12 build a two-key MultiKeyComparator, and their direction
 * is switched on one of its keys rather than through the reversed flag. reset, setAscending and
 * isAscending all branch on the mode to reach the right flag.
 */
package unnamed;

import java.util.Comparator;

/**
 * This is a wrapper class that can be used to sort by more comparators
 * 
 */
public class SortComparator implements SortableComparator {
  /**
   * Mode codes; what each one selects is set only in configure.
   */
  public static final int MODE_0 = 0;

  public static final int MODE_1 = 1;

  public static final int MODE_2 = 2;

  public static final int MODE_3 = 3;

  public static final int MODE_4 = 4;

  public static final int MODE_5 = 5;
  
  public static final int MODE_6 = 6;

  public static final int MODE_7 = 7;

  public static final int MODE_8 = 8;

  public static final int MODE_9 = 9;

  public static final int MODE_10 = 10;
  
  public static final int MODE_11 = 11;
  
  public static final int MODE_12 = 12;
  
  public static final int MODE_13 = 13;
  
  public static final int MODE_14 = 14;
  
  public static final int MODE_15 = 15;

  /**
   * Delegate used by compare; multiSorter is assigned only in modes 8, 9, 10 and 12, where it is
   * this same object.
   */
  private Comparator comparator;
  private boolean reversed;
  private int mode;
  private MultiKeyComparator multiSorter;

  public SortComparator(int mode) {
    configure(mode, false);
  }

  public SortComparator(int mode, boolean reversed) {
    configure(mode, reversed);
  }

  /**
   * Any mode without its own case, such as 0, 2 or 11, falls to the default and passes the mode
   * itself to RowComparator; for example, mode 2 builds RowComparator(2). Modes 6 and 13 build the
   * same comparator.
   */
  private void configure(int mode, boolean reversed) {
    this.mode = mode;
    this.reversed = reversed;
    
    switch (mode) {
    case MODE_1:
      comparator = new CategoryComparator(false);
      break;
    case MODE_3:
      comparator = new TransactionComparator(true);
      break;
    case MODE_4:
      comparator = new TransactionComparator(false);
      break;
    case MODE_5:
      comparator = new DefaultComparator();
      break;
    case MODE_6:
      comparator = new ItemComparator(false);
      break;
    case MODE_7:
      comparator = new SortNameComparator();
      break;
    case MODE_8:
      multiSorter = new MultiKeyComparator(new TransactionComparator(true), new RowComparator(0));
      comparator = multiSorter;
      break;
    case MODE_9:
      multiSorter = new MultiKeyComparator(new TransactionComparator(false), new RowComparator(0));
      comparator = multiSorter;
      break;
    case MODE_10:
      multiSorter = new MultiKeyComparator(new CategoryComparator(true), new RowComparator(0));
      comparator = multiSorter;
      break;
    case MODE_12:
      multiSorter = new MultiKeyComparator(new RowComparator(2), new RowComparator(11));
      comparator = multiSorter;
      break;
    case MODE_13:
      comparator = new ItemComparator(false);
      break;
    case MODE_14:
      comparator = new ItemComparator(true);
      break;
    case MODE_15:
      comparator = new ItemNameComparator();
      break;
    default:
      comparator = new RowComparator(mode);
      break;
    }
  }

  /**
   * Nulls are handled before the reversal is applied, so compare(null, x) returns 1 even when
   * reversed, and two nulls compare as equal.
   */
  public int compare(Object one, Object two) {
    if (one == null) {
      if (two == null) {
        return 0;
      }
      return 1; // push rows with weird content to bottom
    } else if (two == null) {
      return -1; // push rows with weird content to bottom
    }

    int rv = comparator.compare(one, two);
    if (!reversed) {
      return rv;
    }
    return -rv;
  }

  /**
   * Compares the delegate and the reversed flag but not the mode.
   */
  public boolean equals(Object other) {
    if (other instanceof SortComparator) {
      SortComparator assoc = (SortComparator) other;
      return assoc.comparator.equals(comparator) && assoc.reversed == reversed;
    }

    return false;
  }
  
  /**
   * Toggles the direction on key 0 for modes 8, 9 and 12, on key 1 for mode 10, and on the
   * reversed flag for every other mode.
   */
  public void reset() {
    if (mode == MODE_8 || mode == MODE_9 || mode == MODE_12) {
      multiSorter.toggleReversed(0);
    } else if (mode == MODE_10) {
      multiSorter.toggleReversed(1);
    } else {
      this.reversed = !reversed;
    }
  }

  /**
   * The argument is stored directly as the reversal flag, so setAscending(true) makes compare
   * negate the delegate's result in single-comparator modes.
   */
  public void setAscending(boolean ascending) {
    if (mode == MODE_8 || mode == MODE_9 || mode == MODE_12) {
      multiSorter.setReversed(0, ascending);
    } else if (mode == MODE_10) {
      multiSorter.setReversed(1, ascending);
    } else {
      this.reversed = ascending;
    }
  }

  /**
   * Returns the same flag that setAscending writes for this mode, so it reads back exactly what
   * was stored.
   */
  public boolean isAscending() {
    if (mode == MODE_8 || mode == MODE_9 || mode == MODE_12) {
      return multiSorter.isReversed(0);
    } else if (mode == MODE_10) {
      return multiSorter.isReversed(1);
    } else {
      return reversed;
    }
  }
}
