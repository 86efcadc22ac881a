/*
 * A RecordStore that writes its archive data and metadata into a zip stream.
 */
package unnamed;

import java.util.zip.ZipOutputStream;

public interface ZipExportable extends RecordStore {
	
	
	
	public void writeArchive(ZipOutputStream zip) throws Exception ;
	
	
	public void writeMetadata(ZipOutputStream zip) throws Exception;
}
