package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

/**
 * Text search, range copying and text writing on RandomAccessFile, with optional block encryption.
 * The methods start from the current file pointer and move it.
 */
public class RandomAccessFileUtil {

	/**
	 * Reads backward from the current position in a random access file
	 * until the specified text is found, decrypting blocks if a decryptor
	 * is given. Returns the text from the last occurrence of the search text
	 * up to the old position.
	 * 
	 * @param backText the text to find
	 * @param file the source file
	 * @param searchBuffer the buffer to store data until it is searched
	 * @param searchStart the starting offset of the search (inclusive)
	 * @param decryptor the decryption method for reading segments from the file,
	 * or <code>null</code>
	 * @param encoding the text encoding used by the file
	 * @return the text found, or an empty buffer if backText was not found
	 * @throws IllegalStateException if decryptor is not initialized
	 * @throws ShortBufferException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws IOException
	 */
	public static StringBuffer readBackwardUntil(String backText, RandomAccessFile file,
			byte[] searchBuffer, long searchStart, Cipher decryptor,
			String encoding)
			throws IllegalStateException, ShortBufferException,
			IllegalBlockSizeException, BadPaddingException, IOException {
		int bufferLen = searchBuffer.length;
		long startPos = file.getFilePointer();
		
		LinkedList readList = new LinkedList();
		int totalSize = 0;
		
		int segmentSize = bufferLen;
		long newPos = startPos;
		while(true) {
			segmentSize = bufferLen;
			// Each pass reads the buffer-sized segment just before startPos, clipped at
			// searchStart. E.g. pointer 1000, buffer 256 and searchStart 900 give one 100-byte
			// segment from 900 to 1000.
			newPos = startPos - bufferLen;
			if(newPos < searchStart) {
				newPos = searchStart;
				segmentSize = (int) (startPos - searchStart);
			}
			file.seek(newPos);
			// The file pointer is left after the last segment read, not at the original position.
			int freshBytes = readBlock(file, searchBuffer, 0, segmentSize,
					decryptor);
			String buffer= new String(searchBuffer, 0, freshBytes, encoding);
			String joined = buffer;
			if(!readList.isEmpty()) {
				String next = (String) readList.getFirst();
				joined = buffer + next.substring(0,
						Math.min(next.length(), Math.max(0, backText.length() - 1)));
			}
			int searchIndex = joined.lastIndexOf(backText);
			if(searchIndex >= 0) {
				// Keeps the text from the match to the segment end. Earlier segments were added at
				// the front, so the list stays in file order.
				readList.addFirst(buffer.substring(searchIndex));
				totalSize += buffer.length() - searchIndex;
				break;
			}
			else {
				// Reached searchStart without a match: everything is discarded and an empty buffer
				// is returned.
				if(newPos == searchStart) {
					readList.clear();
					totalSize = 0;
					break;
				}
				else {
					readList.addFirst(buffer);
					totalSize += buffer.length();
					startPos = newPos;
				}
			}
		}
		
		StringBuffer finalData = new StringBuffer(totalSize);
		Iterator listIt = readList.iterator();
		while(listIt.hasNext()) {
			finalData.append((String) listIt.next());
		}
		
		return finalData;
	}
	
	/**
	 * Reads forward from the current position in a random access file until
	 * the specified text is found, decrypting blocks if a decryptor is given.
	 * Returns the text up to and including the search text, or an empty
	 * buffer if it was not found before searchEnd.
	 */
	public static StringBuffer readForwardUntil(String forwardText, RandomAccessFile file,
			byte[] searchBuffer, long searchEnd, Cipher decryptor,
			String encoding)
			throws IllegalStateException, ShortBufferException,
			IllegalBlockSizeException, BadPaddingException, IOException {
		StringBuffer data = new StringBuffer();
		
		int bufferLen = searchBuffer.length;
		long startPos = file.getFilePointer();
		
		int searchIndex;
		long newPos;
		int freshBytes, segmentSize;
		String buffer;
		// The first segment is read from the current pointer without a seek. Later segments seek
		// to newPos.
		long currPos = startPos;
		
		segmentSize = bufferLen;
		while(true) {
			segmentSize = bufferLen;
			newPos = currPos + bufferLen;
			if(newPos > searchEnd) {
				newPos = searchEnd;
				segmentSize = (int) (searchEnd - currPos);
			}
			freshBytes = readBlock(file, searchBuffer, 0, segmentSize, decryptor);
			buffer = new String(searchBuffer, 0, freshBytes, encoding);
			int carryLen = Math.min(data.length(), Math.max(0, forwardText.length() - 1));
			String joined = data.substring(data.length() - carryLen) + buffer;
			searchIndex = joined.indexOf(forwardText);
			
			if(searchIndex >= 0) {
				// The result ends with forwardText itself. Bytes after it in the segment are
				// dropped, though the pointer has already moved past them.
				data.append(buffer.substring(0, searchIndex + forwardText.length() - carryLen));
				break;
			}
			else {
				// No match before searchEnd gives an empty buffer, even if segments were already
				// collected.
				if(newPos == searchEnd) {
					data = new StringBuffer();
					break;
				}
				else {
					data.append(buffer);
					file.seek(newPos);
					currPos = newPos;
				}
			}
		}
		
		return data;
	}
	
	/**
	 * Writes text to a random access file at the current position in the
	 * file. Does not perform encryption.
	 * 
	 * @param raFile the file to write to
	 * @param text the text to write
	 * @param encoding the text encoding to use
	 * @return the number of characters written
	 * @throws Exception if the text cannot be written
	 */
	public static long writeText(RandomAccessFile raFile, StringBuffer text, String encoding)
		throws Exception {
		return writeEncryptedText(raFile, text, null, encoding);
	}
	
	/**
	 * Writes text to a random access file at the current position in the
	 * file, encrypting it if an encoder is given. Encrypted text is padded
	 * with spaces to a multiple of the cipher block size.
	 * 
	 * @param contentFile the file to write to
	 * @param text the text to write
	 * @param encoder the encryption method for writing segments to the file,
	 * or <code>null</code>
	 * @param encoding the text encoding to use
	 * @return the number of characters written without encryption, or the
	 * number of bytes written with encryption
	 * @throws IOException if the text cannot be written
	 */
	public static long writeEncryptedText(RandomAccessFile contentFile, StringBuffer text,
			Cipher encoder, String encoding) throws IOException,
			IllegalStateException, ShortBufferException, IllegalBlockSizeException,
			BadPaddingException {
		long bytesWritten = 0;
		
		if(encoder == null) {
			contentFile.write(text.toString().getBytes(encoding));
			// Counts characters, not bytes; the two differ for multi-byte encodings.
			bytesWritten = text.length();
		}
		else {
			int segmentSize = encoder.getBlockSize();
			byte[] rawBytes = text.toString().getBytes(encoding);
			// E.g. block size 16 and 37 bytes give offset 5, padSize 11, and 48 bytes encrypted.
			// An exact multiple still gets padSize 16, a whole extra block.
			int offset = rawBytes.length % segmentSize;
			int padSize = segmentSize - offset;
			if(padSize > 0) {
				byte[] paddedBytes = new byte[rawBytes.length + padSize];
				System.arraycopy(rawBytes, 0, paddedBytes, 0, rawBytes.length);
				// Padding uses the first byte of a space in the given encoding.
				byte spaceByte = " ".getBytes(encoding)[0];
				Arrays.fill(paddedBytes, rawBytes.length, paddedBytes.length,
						spaceByte);
				
				rawBytes = paddedBytes;
			}
			// Encrypts in place, overwriting rawBytes.
			encoder.doFinal(rawBytes, 0, rawBytes.length, rawBytes);
			
			contentFile.write(rawBytes);
			bytesWritten = rawBytes.length;
		}	
		
		return bytesWritten;
	}
	
	/**
	 * Reads a block of data from a random access file, decrypting if necessary.
	 * 
	 * @param raFile the file to read from
	 * @param buffer the array the data is read into
	 * @param offset starting offset in the buffer at which the data is written
	 * @param bufferLen maximum number of bytes to read
	 * @param decoder the decryption method, or <code>null</code>
	 * @return number of bytes read, or of decrypted bytes when decrypting
	 * @throws IOException
	 * @throws IllegalStateException
	 * @throws ShortBufferException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static int readBlock(RandomAccessFile raFile, byte[] buffer, int offset, int bufferLen,
			Cipher decoder) throws IOException, IllegalStateException,
			ShortBufferException, IllegalBlockSizeException, BadPaddingException {
		// Each call passes what was read to doFinal as one complete input. Read positions and
		// lengths must therefore line up with the encrypted blocks.
		int b = raFile.read(buffer, offset, bufferLen);
		if(decoder != null && b > 0) {
			// Decrypted output is written from index 0, and b becomes the decrypted length.
			b = decoder.doFinal(buffer, 0, b, buffer);
		}
		return b;
	}
	
	/**
	 * Copies up to <code>range</code> bytes starting at <code>offset</code>
	 * from the source file to the current position of the destination file.
	 */
	public static void copyRange(RandomAccessFile source, RandomAccessFile dest,
			long offset, long range, byte[] buffer) throws IOException {
		int bufferLen = buffer.length;
		long fileLen = source.length();
		long dataLen = fileLen - offset;
		// A negative offset, a non-positive range, or an offset at or past the end copies nothing.
		if(offset < 0) {
			return;
		}
		else if(range <= 0) {
			return;
		}
		else if(dataLen <= 0) {
			return;
		}
		
		// The range is clipped to the bytes left after offset. E.g. length 100, offset 40 and
		// range 80 copy 60 bytes.
		if(range > dataLen) {
			range = dataLen;
		}
		
		source.seek(offset);
		int headerBytesRead = source.read(buffer, 0, (int) Math.min(bufferLen, range));

		// When range reaches 0, the next read asks for 0 bytes and returns 0, ending the loop. A
		// -1 at end of file also ends it.
		while(headerBytesRead > 0) {
			dest.write(buffer, 0, headerBytesRead);
			offset += headerBytesRead;
			range -= headerBytesRead;
			headerBytesRead = source.read(buffer, 0,
					(int) Math.min(bufferLen, range));
		}
	}
	
	/**
	 * Writes text to an output stream. Does not do any manipulation of the
	 * target, such as appending a linefeed.
	 * <br><strong>NOTE:</strong>Encryption is not supported; when an encoder
	 * is given, nothing is written.
	 * 
	 * @param target the stream to write to
	 * @param text the text to write
	 * @param encoder the encryption method
	 * @param encoding the text encoding to use
	 * @return the number of characters written, 0 if an encoder was given,
	 * or -1 if there is no target
	 * @throws IOException if the text cannot be written
	 */
	public static long writeTextToStream(OutputStream target, StringBuffer text,
			Cipher encoder, String encoding) throws IOException {
		// -1 only means there is no target. 0 means an encoder was given and nothing was written.
		long bytesWritten = -1;
		
		if(target == null) {
			return bytesWritten;
		}
		
		if(encoder == null) {
			target.write(text.toString().getBytes(encoding));
			bytesWritten = text.length();
		}
		else {
			bytesWritten = 0;
		}
		
		return bytesWritten;
	}
	
	/**
	 * Copies one file to another.
	 * 
	 * @param source the source file
	 * @param dest the destination file
	 * @param buffer the buffer to read and write data with
	 * @throws IOException
	 */
	public static void copyFile(File source, File dest, byte[] buffer) throws IOException {
		RandomAccessFile sourceFile = new RandomAccessFile(source, "r");
		// Mode "rw" does not truncate dest, so it is cut to the source length after the copy.
		try {
			RandomAccessFile destFile = new RandomAccessFile(dest, "rw");
			try {
				RandomAccessFileUtil.copyRange(sourceFile, destFile, 0,
						source.length(), buffer);
				destFile.setLength(source.length());
			}
			finally {
				destFile.close();
			}
		}
		finally {
			sourceFile.close();
		}
	}
	
}
