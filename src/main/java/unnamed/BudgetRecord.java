/*
 * Interface for a record with getter and setter pairs for a byte-array key and hash, an int
 * version and count, and label, note and type strings; all state and copying rules live in
 * implementations.
 */
package unnamed;

public interface BudgetRecord
{
    public byte[] getKey();

    public int getVersion();

    public byte[] getHash();

    public String getLabel();

    public String getNote();

    public String getType();

    public int getCount();

    public void setKey( byte[] key );

    public void setVersion( int version );

    public void setHash( byte[] hash );

    public void setLabel( String label );

    public void setNote( String note );

    public void setType( String type );

    public void setCount( int count );
}
