package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipDataStore implements Session, Observer {

    private static final int BUFFER_SIZE = 4096;
    private byte[] buffer = new byte[BUFFER_SIZE];

    private ZipFile zipFile;
    private TransactionCache transactions;
    private ZipEntryIndex index;

    private UserEntry config;
    private File file;
    private File backupFile;

    public ZipDataStore(UserEntry config) throws ZipException, IOException {
        this.config = config;
        this.config.addObserver2(this);
        this.file = config.getDataFile();
        this.backupFile = config.getBackupFile();
        this.backupFile.delete();
        zipFile = new ZipFile(file);
        transactions = new TransactionCache(zipFile, config);
        index = new ZipEntryIndex(zipFile, config, transactions);
    }

    public ZipDataStore(Session session, UserEntry config) throws IOException {
        this.config = config;
        this.config.addObserver2(this);
        this.file = config.getDataFile();
        this.backupFile = config.getBackupFile();

        File tmpFile = File.createTempFile("mon", ".tmp");
        tmpFile.deleteOnExit();
        ZipUtil.createEmptyZip(tmpFile);
        zipFile = new ZipFile(tmpFile);
        index = new ZipEntryIndex(zipFile, session.getConnection(), config);
        transactions = new TransactionCache(
                zipFile, session.getResult(), index.getAccountSet().getAll(), config);
    }

    public DocumentState getConnection() {
        return index;
    }

    public RecordStore getResult() {
        return transactions;
    }

    public synchronized void refresh() throws Exception {
        RandomAccessFileUtil.copyFile(file, backupFile, buffer);
    }

    public synchronized void open() throws Exception {
        synchronized (zipFile) {
            rebuild(false);
        }
    }

    public synchronized void close() throws Exception {
        config.removeObserver(this);
        open();
        synchronized (zipFile) {
            zipFile.close();
        }
        buffer = null;
    }

    public synchronized void update(Observable o, Object arg) {
        if (arg instanceof ChangeEvent) {
            int code = ((ChangeEvent) arg).getCode();
            if (code == ChangeEvent.T) {
                try {
                    synchronized (zipFile) {
                        rebuild(true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (code == ChangeEvent.P) {
                try {
                    // The data is written to the old file, copied to the new one, and read from there.
                    open();
                    File old = file;
                    file = config.getDataFile();
                    synchronized (zipFile) {
                        zipFile.close();
                        RandomAccessFileUtil.copyFile(old, file, buffer);
                        reopen();
                    }
                    old.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (code == ChangeEvent.Q) {
                try {
                    RandomAccessFileUtil.copyFile(backupFile, config.getBackupFile(), buffer);
                    backupFile.delete();
                    backupFile = config.getBackupFile();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void rebuild(boolean toEnc) throws IOException, FileNotFoundException, Exception, ZipException {
        File tmpFile = File.createTempFile(config.getName() + "tmp", ".tmp", file.getParentFile());
        writeArchive(tmpFile, toEnc);
        zipFile.close();
        File tmpBkFile = File.createTempFile(config.getName() + "bk", ".tmp", file.getParentFile());
        RandomAccessFileUtil.copyFile(file, tmpBkFile, buffer);
        file.delete();
        RandomAccessFileUtil.copyFile(tmpFile, file, buffer);
        reopen();
        tmpBkFile.delete();
        tmpFile.delete();
        this.notifyAll();
    }

    /** Opens the data file again and hands it to the transactions and the index. */
    private void reopen() throws IOException {
        zipFile = new ZipFile(file);
        transactions.setZipFile(zipFile);
        index.setZipFile(zipFile);
    }

    private void writeArchive(File tmpFile, boolean encryptMetadata)
            throws IOException, FileNotFoundException, Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmpFile));
        out.setLevel(ZipOutputStream.STORED);
        if (encryptMetadata) {
            transactions.writeMetadata(out);
            index.writeArchive(out);
        } else {
            transactions.writeArchive(out);
            index.writeMetadata(out);
        }
        writeMetadata(out);
        out.flush();
        out.close();
    }

    private void writeMetadata(ZipOutputStream out)
            throws UnsupportedEncodingException, Exception, IOException {
        ZipEntry zipEntry = new ZipEntry("metadata");
        StringBuffer buf = new StringBuffer();
        buf.append("<data_version>").append("zip-1.0").append("</data_version>").append('\n');
        byte[] b1 = buf.toString().getBytes(AppUtil.asciiCharset);
        byte[] b2 = PasswordDataCodec.serializePasswordData(config.getWrappingInfo());
        byte[] b3 = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, b3, 0, b1.length);
        System.arraycopy(b2, 0, b3, b1.length, b2.length);
        ZipUtil.writeEntry(out, zipEntry, b3);
        out.closeEntry();
    }
}
