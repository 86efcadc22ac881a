/*
 * Converts a BudgetRecord holding key-protection settings to and from a tagged byte format.
 * serializePasswordData writes the numeric and text settings as ASCII tags, followed by raw salt
 * and wrapped-key bytes between their own tags. parsePasswordData reads the tags from a text copy
 * of that data and slices the two binary fields from the original byte array. Both methods share
 * one field mapping, so a change to one must be mirrored in the other.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class PasswordDataCodec {

	public static BudgetRecord parsePasswordData(String rawXml, byte[] data) {
		// Input without the opening marker tag is rejected with null before any parsing.
		if (rawXml.indexOf("<password_data>") < 0) {
			return null;
		}
		
		try {
			final byte[] salt = extractBytes(rawXml, data, "<salt>", "</salt>");
			final byte[] wrappedKey = extractBytes(rawXml, data, "<wrapped_key>",
					"</wrapped_key>");
			final int iterationCount = Integer.parseInt(XmlUtil.extractText("<iteration_count>", "</iteration_count>",
					rawXml));
			final String algorithm = XmlUtil.extractText("<algorithm>", "</algorithm>", rawXml);
			final String mode = XmlUtil.extractText("<mode>", "</mode>", rawXml);
			final String padding = XmlUtil.extractText("<padding>", "</padding>", rawXml);
			final int keyType = Integer.parseInt(XmlUtil
					.extractText("<key_type>", "</key_type>", rawXml));
			// The settings go into generically named record fields: iteration count to version,
			// salt to key, algorithm to label, mode to note, padding to type, key type to count
			// and wrapped key to hash.
			final BudgetRecord pwd = new BudgetRecordImpl();
			pwd.setVersion(iterationCount);
			pwd.setKey(salt);
			pwd.setLabel(algorithm);
			pwd.setNote(mode);
			pwd.setType(padding);
			pwd.setCount(keyType);
			pwd.setHash(wrappedKey);
			return pwd;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static byte[] serializePasswordData(BudgetRecord pwd) throws Exception {
		StringBuffer buf = new StringBuffer();
		buf.append("<password_data>");
		buf.append("<iteration_count>").append(pwd.getVersion()).append(
				"</iteration_count>");
		buf.append("<algorithm>").append(pwd.getLabel()).append("</algorithm>");
		buf.append("<mode>").append(pwd.getNote()).append("</mode>");
		buf.append("<padding>").append(pwd.getType()).append("</padding>");
		buf.append("<key_type>").append(pwd.getCount()).append("</key_type>");
		buf.append("<salt>");
	
		
		
		// The salt and wrapped key are written as raw bytes, not text, so the result is assembled
		// in a byte stream.
		ByteArrayOutputStream bytesForEncryption = new ByteArrayOutputStream();
		bytesForEncryption.write(buf.toString().getBytes(AppUtil.asciiCharset));
		byte[] salt = pwd.getKey();
		bytesForEncryption.write(salt);
		bytesForEncryption.write("</salt>".getBytes(AppUtil.asciiCharset));
		bytesForEncryption.write("<wrapped_key>".getBytes(AppUtil.asciiCharset));
		byte[] cryptseq = pwd.getHash();
		bytesForEncryption.write(cryptseq);
		bytesForEncryption.write("</wrapped_key>".getBytes(AppUtil.asciiCharset));
		bytesForEncryption.write("</password_data>".getBytes(AppUtil.asciiCharset));
		bytesForEncryption.flush();
		byte[] data = bytesForEncryption.toByteArray();
		bytesForEncryption.close();
		return data;
	}
	
	// Copies the raw bytes between the last pair of tags; text offsets are used as byte offsets
	private static byte[] extractBytes(String rawXml, byte[] data, String startTag, String endTag) {
		// Searches back from the last end tag. For rawXml "<salt>AB</salt>" the end index is 8 and
		// the start index is 0, so the copy begins at 6 and returns data[6] and data[7]. A missing
		// tag gives null.
		int ixEnd = rawXml.lastIndexOf(endTag);
		if (ixEnd < 0) {
			return null;
		}
		
		int ixStart = rawXml.lastIndexOf(startTag, ixEnd);
		if (ixStart < 0) {
			return null;
		}
		
		int start = ixStart + startTag.length();
		byte[] dataBeforeCrypt = new byte[ixEnd - start];
		System.arraycopy(data, start, dataBeforeCrypt, 0, dataBeforeCrypt.length);
		return dataBeforeCrypt;
	}

}
