/*
 * A named collection of UserEntry records looked up by name, with checks of a char-array secret
 * against an entry or a name, plus size, open state and clearing.
 */
package unnamed;

public interface SecretStore {

    public abstract String getName();

    public abstract String[] getNames();

    public abstract int size();

    public abstract boolean authenticateEntry(UserEntry userEntry, char secret[]);

    public abstract boolean authenticateName(String s, char secret[]);

    public abstract boolean containsName(String s);

    public abstract void clear();

    public abstract boolean isOpen();

    public abstract UserEntry getEntry(String s);

    public abstract UserEntry findEntry(String s);
}
