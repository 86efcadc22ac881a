package unnamed;

/**
 * An AbstractEntry with no behaviour of its own. All nine values pass to the superclass in the
 * same order.
 */
public class ConcreteRecord extends AbstractEntry {
  public ConcreteRecord(final TransactionType3 status, final int count,
                        final String checkNumber, final String description,
                        final String memo,
                        final Labeled labels,
                        final Bounds transDate,
                        final Bounds dataDate,
                        final Money2 amount) {
    super(status, count, checkNumber, description, memo, labels,
          transDate, dataDate, amount);
  }
}
