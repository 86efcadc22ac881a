/*
 * Base for text-like nodes, keeping their content in one public string and doing each edit by
 * building a new string; offsets are checked against the current length and counts are clipped at
 * the end of the data.
 */
package com.jalvito.dom;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;

public abstract class CharacterDataImpl extends ChildNode implements CharacterData 
{
    public String data;

    /**
     * Prefixes of the index-error messages built by the range checks below.
     */
    private static final String illegalOffsetMessage = "Illegal offset: "; //$NON-NLS-1$
    private static final String countSeparator = " or count: "; //$NON-NLS-1$

    public CharacterDataImpl (DocumentImpl doc, String data)
    {
		super (doc);
		this.data = data;
    }

    public void appendData (String arg) throws DOMException
    {
		data += arg;
    }

    public void deleteData (int offset, int count) throws DOMException
    {
		int length = data.length();
		// The offset must name an existing character, so any call on empty data throws.
		if (offset < 0 || offset >= length || count < 0)
	    	throw new DOMException(DOMException.INDEX_SIZE_ERR, illegalOffsetMessage + offset + countSeparator + count);
		StringBuffer buf = new StringBuffer(data);
		// The end is clipped to the length: on "hello", deleteData(3, 10) deletes up to index 5
		// and leaves "hel".
		buf.delete(offset, Math.min(length, offset+count));
		data = buf.toString();
    }

    public String getData () throws DOMException
    {
		return data;
    }

    public int getLength ()
    {
		return data.length();
    }

    public String getNodeValue () throws DOMException
    {
		return data;
    }

    public void insertData (int offset, String arg) throws DOMException
    {
		int length = data.length();
		// An offset equal to the length is accepted here, so text can go at the end or into empty
		// data.
		if (offset < 0 || offset > length)
	    	throw new DOMException(DOMException.INDEX_SIZE_ERR, illegalOffsetMessage + offset);
		// Sized for the result so the buffer does not grow while inserting.
		StringBuffer buf = new StringBuffer(length + arg.length());
		buf.append(data);
		buf.insert(offset, arg);
		data = buf.toString();
    }

    public void replaceData (int offset, int count, String arg) throws DOMException
    {
		int length = data.length();
		if (offset < 0 || offset >= length || count < 0)
			throw new DOMException(DOMException.INDEX_SIZE_ERR, illegalOffsetMessage + offset + countSeparator + count);
		StringBuffer buf = new StringBuffer(data);
		// As with delete, the end is clipped: on "hello", replaceData(1, 2, "EY") gives "hEYlo".
		buf.replace(offset, Math.min(length, offset+count), arg);
		data = buf.toString();
    }

    public void setData (String data) throws DOMException
    {
		this.data = data;
    }

    public String substringData (int offset, int count) throws DOMException
    {
		int length = data.length();
		if (offset < 0 || offset >= length || count < 0)
			throw new DOMException(DOMException.INDEX_SIZE_ERR, illegalOffsetMessage + offset + countSeparator + count);
		// On "hello", substringData(2, 100) ends at index 5 and returns "llo".
		int lastIndex = Math.min(length, offset+count);
		return data.substring(offset, lastIndex);
    }

}
