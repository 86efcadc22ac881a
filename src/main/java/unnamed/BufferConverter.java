/*
 * Both conversions between a StringBuffer and an ItemSource2 return null without reading their
 * argument.
 */
package unnamed;

public class BufferConverter {
	public static ItemSource2 parseBuffer(StringBuffer buffer) {
		return null;
	}
	public static StringBuffer formatBuffer(ItemSource2 source) {
		return null;
	}
}
