/*
 * Declares static conversions between an EntryCollection and XML; both return null.
 */
package unnamed;

public class ObjectXmlCodec {

    public static EntryCollection fromXml(StringBuffer xml) {
        return null;
    }

    public static StringBuffer toXml(EntryCollection collection) {
        return null;
    }
}
