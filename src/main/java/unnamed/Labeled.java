package unnamed;

public interface Labeled extends Comparable {

    public abstract String getTitle();

    public abstract TransactionType2 getContext();

    /**
     * Shared empty array for returning no Labeled entries.
     */
    public static final Labeled EMPTY[] = new Labeled[0];
}
