package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.Observable;
import java.util.Observer;

/**
 * Keeps a user's data encrypted in a data file, copies it to a backup file on
 * request and follows changes of the user's data and backup files.
 */
public class PersistentStore implements Session, Observer {
	/**
	 * 4096 rounded down to a multiple of AppUtil.selectedIndex; for example, a step of 24 gives
	 * 4080. A zero step throws ArithmeticException.
	 */
	private static final int BUFFER_SIZE = 4096 - 4096 % AppUtil.selectedIndex;

	private UserEntry source;

	private DocumentState model;

	private DelayedTask store;

	private RandomAccessFile file;

	private byte[] buffer;

	private File currentFile;

	private File backupFile;

	/**
	 * The file ends with the encrypted user XML, then the plain data_version line, then the
	 * password data; open writes them in that order.
	 */
	public PersistentStore(UserEntry user) throws FileNotFoundException,
			Exception {
		this.buffer = new byte[BUFFER_SIZE];
		this.source = user;
		user.addObserver2(this);
		this.currentFile = user.getDataFile();
		this.backupFile = user.getBackupFile();
		this.file = new RandomAccessFile(this.currentFile, "rw");
		// Reads backward from the end through the plain trailer, so pos becomes the offset of the
		// data_version tag.
		this.file.seek(this.file.length());
		StringBuffer doc = RandomAccessFileUtil.readBackwardUntil("<data_version>",
				this.file, this.buffer, 0L, null, AppUtil.asciiCharset);
		long pos = this.file.length() - (long) doc.length();
		this.file.seek(pos);
		// Decrypts backward from pos up to the user tag. Empty means no stored data: a new model
		// is written from offset 0.
		doc = RandomAccessFileUtil.readBackwardUntil("<user>", this.file,
				this.buffer, 0L, user.getDecryptCipher(), AppUtil.utf8Charset);
		if (doc.length() <= 0) {
			this.store = new TransactionStore(this.file, 0L, user);
			this.model = new ServiceLocator();
		} else {
			pos -= (long) doc.length();
			this.store = new TransactionStore(this.file, pos, user);
			this.model = UserXmlCodec.parseUser(doc, this.store);
		}
	}

	public DocumentState getConnection() {
		return this.model;
	}

	public synchronized void refresh() throws Exception {
		this.copyToBackup();
	}

	/**
	 * Writes at the offset the store reports, in the layout the constructor reads back.
	 */
	public void open() throws Exception {
		long pos = this.store.getDelay();
		this.file.seek(pos);
		StringBuffer doc = UserXmlCodec.toXml(this.model);
		RandomAccessFileUtil.writeEncryptedText(this.file, doc, this.source.getEncryptCipher(),
				AppUtil.utf8Charset);
		doc = new StringBuffer();
		doc.append("<data_version>").append("1.0").append("</data_version>").append('\n');
		this.file.write(doc.toString().getBytes(AppUtil.asciiCharset));
		this.file.write(PasswordDataCodec.serializePasswordData(this.source.getWrappingInfo()));
	}

	/**
	 * Further calls on this store fail afterwards, because the fields are nulled.
	 */
	public void close() throws Exception {
		this.file.close();
		this.store.reset();
		this.file = null;
		this.store = null;
		this.model = null;
		this.buffer = null;
	}

	public RecordStore getResult() {
		return this.store;
	}

	/**
	 * Failures are printed and not rethrown. SAVE is checked separately from the FLUSH chain.
	 */
	public void update(Observable o, Object value) {
		if (value instanceof ChangeEvent) {
			int n2 = ((ChangeEvent) value).getEventType();
			if (n2 == ChangeEvent.SAVE) {
				try {
					this.open();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (n2 == ChangeEvent.FLUSH) {
				try {
					// Started before writing, so the write goes to the file's current position.
					this.store.start();
					StringBuffer doc = UserXmlCodec.toXml(this.model);
					RandomAccessFileUtil.writeEncryptedText(this.file, doc,
							this.source.getEncryptCipher(), AppUtil.utf8Charset);
					doc = new StringBuffer();
					doc.append("<data_version>").append("1.0").append(
							"</data_version>").append('\n');
					this.file.write(doc.toString().getBytes(AppUtil.asciiCharset));
					this.file.write(PasswordDataCodec.serializePasswordData(this.source.getWrappingInfo()));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (n2 == ChangeEvent.DATA_FILE_CHANGE) {
				try {
					// Writes the current data first, so the copy to the new path is complete. The
					// store is switched to the new file before the old one is closed and deleted.
					this.open();
					RandomAccessFile nf = new RandomAccessFile(this.source.getDataFile(), "rw");
					RandomAccessFileUtil.copyRange(this.file, nf, 0L, this.file.length(), this.buffer);
					((TransactionStore) this.store).setStorage(nf);
					this.file.close();
					this.currentFile.delete();
					this.file = nf;
					this.currentFile = this.source.getDataFile();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (n2 == ChangeEvent.BACKUP_FILE_CHANGE) {
				try {
					// Copies the whole old backup to the new path, then deletes the old one.
					RandomAccessFile of = new RandomAccessFile(this.backupFile, "r");
					RandomAccessFile nf = new RandomAccessFile(this.source.getBackupFile(), "rw");
					RandomAccessFileUtil.copyRange(of, nf, 0L, of.length(), this.buffer);
					of.close();
					nf.close();
					this.backupFile.delete();
					this.backupFile = this.source.getBackupFile();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	private void copyToBackup() throws Exception {
		RandomAccessFile nf = new RandomAccessFile(this.backupFile, "rw");
		RandomAccessFileUtil.copyRange(this.file, nf, 0L, this.file.length(), this.buffer);
		nf.close();
	}
}
