package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A closed set of three types, comparable by identity. toString gives the label.
 */
public final class TransactionType2 {
  private final String label;

  private TransactionType2(final String label) {
    this.label = label;
  }

  public String toString() {
    return label;
  }

  public static final TransactionType2 INCOME =
    new TransactionType2("Income");
  public static final TransactionType2 EXPENSE =
    new TransactionType2("Expense");
  public static final TransactionType2 TRANSFER =
    new TransactionType2("Transfer");

  /**
   * Must come after the constants, because static fields start in text order. Otherwise ALL would
   * hold nulls.
   */
  private static final TransactionType2[] VALUES = {
    INCOME,
    EXPENSE,
    TRANSFER
  };

  public static final List ALL = Collections.unmodifiableList(Arrays.asList(VALUES));
}
