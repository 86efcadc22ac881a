/*
 * Exception carrying an IOException and the HtmlRequest entry it concerns; the IOException is not
 * set as the cause, so read it through getIoException.
 */
package unnamed;

import java.io.IOException;

public class StorageException extends Exception {
	private final IOException ioException;
	private final HtmlRequest entry;
	
	public StorageException(IOException ioException, HtmlRequest entry) {
		this.ioException = ioException;
		this.entry = entry;
	}
	
	public IOException getIoException() {
		return ioException;
	}
	
	public HtmlRequest getEntry() {
		return entry;
	}
}
