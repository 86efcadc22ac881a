/*
 * Wraps the account store codec with one fixed pair of uncleared_store tags: writeTagged passes
 * the buffer and map to its parse, toTagged to its serialize.
 */
package unnamed;

import java.util.Map;

public class StoreTags {

	private static final String OPEN_TAG = "<uncleared_store>";
	private static final String CLOSE_TAG = "</uncleared_store>";
	
	public static void writeTagged(StringBuffer out, Map store) {
		AccountStoreCodec.parse(out, store, OPEN_TAG, CLOSE_TAG);
	}
	
	public static StringBuffer toTagged(Map store) {
		return AccountStoreCodec.serialize(store, OPEN_TAG, CLOSE_TAG);
	}
	
}
