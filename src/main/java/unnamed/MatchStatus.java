package unnamed;

/**
 * How a downloaded transaction matches one already in the ledger. Rows sort by the label.
 */
public final class MatchStatus {
    public static final MatchStatus MATCHED = new MatchStatus("Matched");
    public static final MatchStatus MISMATCHED = new MatchStatus("Mismatched");
    public static final MatchStatus TYPE_INCONSISTENT = new MatchStatus("Type inconsistent");
    public static final MatchStatus NO_MATCH = new MatchStatus("New");

    private final String label;

    private MatchStatus(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
