/*
 * Turns parsed label and cell events into CreditAccount segments. handleEvent fills current, start
 * either merges current into previous or flushes, and getSegments flushes and returns the list. An
 * account moves from current to previous on one flush and reaches the list only on a later flush.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SegmentCollector implements TaskCallback {

    private List segments;
    private CreditAccount current;
    private CreditAccount previous;
    private boolean nothingStored;

    public boolean accepts(int actionType) {
        if (actionType != 0 && actionType != -1)
            return false;
        else
            return true;
    }

    public void handleEvent(DataLabel label, Cell cell) {
        boolean skipped;
        skipped = TransactionParser.parseEntry(current, label, cell);
        // Once an entry of the current segment stores a value, this stays false until the next
        // flush or reset.
        nothingStored &= skipped;
        for (Object childRef : cell.getChildren())
            process(childRef);
    }

    public void process(Object value) {
        current.addLink(value);
    }

    public void start() {
        // Merging needs a previous account, a field in current and agreement from canMergeWith;
        // current is then replaced without ever becoming previous.
        if (previous != null && current.hasAnyField() && current.canMergeWith(previous)) {
            previous.mergeFrom(current);
            current = new CreditAccount();
            nothingStored = true;
        } else {
            flushCurrent();
        }
    }

    public AccountBalances[] getSegments() {
        flushCurrent();
        return (AccountBalances[])segments.toArray(new AccountBalances[segments.size()]);
    }

    private void flushCurrent() {
        // previous is added once, and only when it has content and either an account id or a
        // getBalance2 value.
        if (previous != null && previous.hasContent() && !segments.contains(previous) && (previous.getAccountId() != null || previous.getBalance2() != null))
            segments.add(previous);
        // If no entry stored a value, or current has no content, the old previous is kept for the
        // next flush.
        if (!nothingStored && current.hasContent())
            previous = current;
        current = new CreditAccount();
        nothingStored = true;
    }

    public void clearAll() {
        segments.clear();
        current = new CreditAccount();
        previous = null;
        nothingStored = true;
    }

    public SegmentCollector() {
        this.segments = new ArrayList();
        this.current = new CreditAccount();
        this.previous = null;
        this.nothingStored = true;
    }
}
