package unnamed;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Observer;

import javax.crypto.Cipher;

public class StoreConfig implements UserEntry {
    private ObservableValue notifier = new ObservableValue(this);
    private String name;
    private File dataFile;
    private File backupFile;
    private Cipher decryptCipher;
    private Cipher encryptCipher;
    private BudgetRecord session;
    private boolean modified;
    private boolean autoSave;
    private byte[] passwordHash;

    public StoreConfig(String name, File file, File backupFile) {
        this.name = name;
        this.dataFile = file;
        this.backupFile = backupFile;
        modified = false;
        autoSave = true;
    }

    public String getName() {
        return name;
    }

    public File getDataFile() {
        return dataFile;
    }

    public File getBackupFile() {
        return backupFile;
    }

    public boolean isLocked() {
        return modified;
    }

    public void setDataFile(File file) {
        if (file != null && backupFile != null) {
            try {
                if (file.getCanonicalPath().equals(backupFile.getCanonicalPath()))
                    return;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        notifier.publishEvent(ChangeEvent.of(ChangeEvent.O));
        backupFile = file;
        notifier.publishEvent(ChangeEvent.of(ChangeEvent.Q, file));
    }

    public void setBackupFile(File file) {
        if (file != null && dataFile != null) {
            try {
                if (file.getCanonicalPath().equals(dataFile.getCanonicalPath()))
                    return;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        notifier.publishEvent(ChangeEvent.of(ChangeEvent.O));
        dataFile = file;
        notifier.publishEvent(ChangeEvent.of(ChangeEvent.P, file));
    }

    public Cipher getDecryptCipher() {
        return encryptCipher;
    }

    public Cipher getEncryptCipher() {
        return decryptCipher;
    }

    public void setDecryptCipher(Cipher cipher) {
        notifier.publishEvent(ChangeEvent.of(ChangeEvent.R));
        encryptCipher = cipher;
        notifier.publishEvent(ChangeEvent.of(ChangeEvent.S, cipher));
    }

    public void setEncryptCipher(Cipher cipher) {
        notifier.publishEvent(ChangeEvent.of(ChangeEvent.R));
        decryptCipher = cipher;
        notifier.publishEvent(ChangeEvent.of(ChangeEvent.T, cipher));
    }

    public void addObserver2(Observer observer) {
        notifier.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        notifier.deleteObserver(observer);
    }

    public BudgetRecord getWrappingInfo() {
        return session;
    }

    public void setWrappingInfo(BudgetRecord session) {
        this.session = session;
    }

    public void setLocked(boolean locked) {
        this.modified = locked;
    }

    public boolean isOpen() {
        return autoSave;
    }

    public void setOpen(boolean open) {
        this.autoSave = open;
    }

    public void setPasswordHash(byte[] b) {
        passwordHash = b;
    }

    public boolean checkPassword(char[] password) {
        try {
            byte[] o = MessageDigest.getInstance("SHA").digest(new String(password).getBytes());
            if (passwordHash == null)
                return false;
            return MessageDigest.isEqual(o, passwordHash);
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean equals(Object o) {
        if (o instanceof UserEntry) {
            UserEntry other = (UserEntry) o;
            return name.equals(other.getName());
        }
        return false;
    }

    public int hashCode() {
        return name.hashCode();
    }
}
