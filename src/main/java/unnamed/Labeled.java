/*
 * A comparable item with a label and a TransactionType2 kind.
 */
package unnamed;

public interface Labeled extends Comparable {

    public abstract String getLabel();

    public abstract TransactionType2 getKind();

    public static final Labeled EMPTY[] = new Labeled[0];
}
