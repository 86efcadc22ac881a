/*
 * A plain mutable record implementing BudgetRecord, with one getter and one setter per field and
 * no checks. The key and hash arrays are stored and returned as the same references, so callers
 * share them with the record.
 */
package unnamed;

public class BudgetRecordImpl implements BudgetRecord {
    private byte[] key;
    private int version = 0;
    private String label;
    private String note;
    private String type;
    private byte[] hash;
    /**
     * Starts at -1 rather than 0; it keeps that value until setCount is called.
     */
    private int count = -1;
    public String getLabel() {
        return label;
    }

    public String getNote() {
        return note;
    }

    public String getType() {
        return type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public byte[] getHash() {
        return hash;
    }

    public void setHash(byte[] hash) {
        this.hash = hash;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(final byte[] key) {
        this.key = key;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setType(String type) {
        this.type = type;
    }
}
