/*
 * Contract for a stored user profile. It groups the files holding the user's data, the cipher pair
 * and key-wrapping record used to read and write them, lock and open state, and a password hash
 * with a check against it; it also extends Notifier.
 */
package unnamed;

import java.io.File;

import javax.crypto.Cipher;

public interface UserEntry extends Notifier {
    public String getName();
    public File getDataFile();
    public File getBackupFile();
    public Cipher getEncryptCipher();
    public Cipher getDecryptCipher();
    public BudgetRecord getWrappingInfo();
    public boolean isLocked();
    public void setBackupFile(File file);
    public void setDataFile(File file);
    public void setEncryptCipher(Cipher cipher);
    public void setDecryptCipher(Cipher cipher);
    public void setWrappingInfo(BudgetRecord info);
    public void setLocked(boolean value);
    public boolean isOpen();
    public void setOpen(boolean value);
    public void setPasswordHash(byte [] hash);
    public boolean checkPassword(char [] password);
}
