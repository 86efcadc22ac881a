package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

public class ZipUtil {
  private ZipUtil() {}

  /**
   * The CRC is computed over the exact bytes written, so the checksum matches the data. The caller
   * must close the entry.
   */
  public static void writeEntry(final ZipOutputStream zipOut,
                                final ZipEntry mapEntry, final byte[] data)
    throws IOException
  {
    final CRC32 checksum = new CRC32();
    checksum.update(data);
    mapEntry.setCrc(checksum.getValue());
    zipOut.putNextEntry(mapEntry);
    zipOut.write(data);
  }

  /**
   * The whole encrypted entry is held in memory before it is written. The input is not closed
   * here.
   */
  public static void copyEncrypted(final InputStream input,
                                   final ZipOutputStream zipOut,
                                   final ZipEntry mapEntry,
                                   final Cipher cipher,
                                   final byte[] buffer)
    throws IOException
  {
    final ByteArrayOutputStream entryDataStream = new ByteArrayOutputStream();
    final CipherOutputStream encryptionStream =
      new CipherOutputStream(entryDataStream, cipher);
    for (;;) {
      final int readSize = input.read(buffer);
      if (readSize < 0) {
        // Closing the cipher stream writes the final cipher block. toByteArray before this would
        // miss it.
        encryptionStream.close();
        break;
      }
      encryptionStream.write(buffer, 0, readSize);
    }
    final byte[] mapEntryData = entryDataStream.toByteArray();
    writeEntry(zipOut, mapEntry, mapEntryData);
  }

  /**
   * Closes the input and the current entry, but not the archive.
   */
  public static void copyEntry(final ZipOutputStream output,
                               final InputStream input, final ZipEntry entry,
                               final byte[] buffer)
    throws IOException
  {
    output.putNextEntry(entry);
    for (;;) {
      final int readSize = input.read(buffer);
      if (readSize < 0) {
        break;
      }
      output.write(buffer, 0, readSize);
    }
    input.close();
    output.closeEntry();
  }

  public static void copyEncryptedEntry(final ZipOutputStream output,
                                        final InputStream input,
                                        final ZipEntry entry,
                                        final Cipher cipher,
                                        final byte[] buffer)
    throws IOException
  {
    copyEncrypted(input, output, entry, cipher, buffer);
    input.close();
    output.closeEntry();
  }

  /**
   * Writes an archive holding one empty entry named "temp". An existing file is truncated by
   * FileOutputStream.
   */
  public static void createEmptyZip(final File zipFile) throws IOException {
    zipFile.createNewFile();
    final ZipOutputStream output =
      new ZipOutputStream(new FileOutputStream(zipFile));
    output.setLevel(ZipOutputStream.STORED);
    final ZipEntry newEntry = new ZipEntry("temp");
    // 0 is the CRC-32 of zero bytes.
    newEntry.setCrc(0L);
    output.putNextEntry(newEntry);
    output.closeEntry();
    output.flush();
    output.close();
  }
}
