package unnamed;

import java.util.List;

public class TransactionBucket  {
    public boolean dirty;
    public String key;
    public List items;
    public final TransactionCache owner;

    public TransactionBucket(TransactionCache owner, String key, List items) {
        this.owner = owner;
        this.key = key;
        this.items = items;
        dirty = false;
    }
}
