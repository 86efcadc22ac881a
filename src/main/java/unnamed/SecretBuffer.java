/*
 * A Task holding password, salt and checksum characters, with wipe and release operations.
 */
package unnamed;

public interface SecretBuffer extends Task {

    public abstract void wipe();

    public abstract void release();

    public abstract char[] getPassword();

    public abstract char[] getSalt();

    public abstract char[] getChecksum();
}
