package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

/**
 * The user's document inside the zip data file: the user XML, deflated and encrypted with the user's key, in one
 * entry. A new data file has no such entry and starts with an empty document.
 */
public class ZipEntryIndex implements DocumentState {
    private static final String ENTRY_NAME = "user";

    private ZipFile zipFile;
    private final UserEntry config;
    private final DocumentState state;

    public ZipEntryIndex(ZipFile zipFile, UserEntry config, TransactionCache transactions) throws IOException {
        this.zipFile = zipFile;
        this.config = config;
        ZipEntry entry = zipFile.getEntry(ENTRY_NAME);
        if (entry == null) {
            state = new ServiceLocator();
        } else {
            InputStream in = zipFile.getInputStream(entry);
            StreamReader reader = new StreamReader(4096);
            byte[] data;
            try {
                data = config.getDecryptCipher().doFinal(reader.readBytes(in));
            } catch (Exception ex) {
                throw new IOException(ex.getMessage());
            } finally {
                in.close();
            }
            InflaterInputStream inflater = new InflaterInputStream(new ByteArrayInputStream(data));
            StringBuffer xml = reader.readString(inflater, AppUtil.utf8Charset);
            inflater.close();
            state = UserXmlCodec.parseUser(xml, transactions);
        }
    }

    public ZipEntryIndex(ZipFile zipFile, DocumentState state, UserEntry config) {
        this.zipFile = zipFile;
        this.state = state;
        this.config = config;
    }

    public void setZipFile(ZipFile zipFile) {
        this.zipFile = zipFile;
    }

    public AccountList getAccountSet() {
        return state.getCookies();
    }

    public void writeArchive(ZipOutputStream out) throws IOException {
        writeMetadata(out);
    }

    /** Writes the document, encrypted with the current key, as its one entry. */
    public void writeMetadata(ZipOutputStream out) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(bytes);
        deflater.write(UserXmlCodec.toXml(state).toString().getBytes(AppUtil.utf8Charset));
        deflater.close();
        Cipher cipher = config.getEncryptCipher();
        byte[] encrypted;
        try {
            encrypted = cipher.doFinal(bytes.toByteArray());
        } catch (Exception ex) {
            throw new IOException(ex.getMessage());
        }
        ZipUtil.writeEntry(out, new ZipEntry(ENTRY_NAME), encrypted);
    }

    public UserData getSettings() {
        return state.getSettings();
    }

    public AccountList getCookies() {
        return state.getCookies();
    }

    public ItemStore2 getHistory() {
        return state.getHistory();
    }

    public EntrySource getQueueState() {
        return state.getQueueState();
    }

    public SiteRegistry getFilters() {
        return state.getFilters();
    }

    public ItemSource getSessionState() {
        return state.getSessionState();
    }

    public PlaceableRegistry getUndoables() {
        return state.getUndoables();
    }

    public ItemCollection getRoot() {
        return state.getRoot();
    }
}
