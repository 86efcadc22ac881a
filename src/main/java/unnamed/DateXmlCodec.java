/*
 * Reads and writes a date as a date element holding year, month and day children, building a
 * CalendarDate from the parsed values and writing any Bounds back through the same tags.
 */
package unnamed;

public class DateXmlCodec {

    public static Bounds parseDate(String xml) {
        // A null document, or one without a date element, yields null rather than an exception.
        if (xml == null) { return null; }
        String dateXml = XmlUtil.extractBetween("<date>", "</date>", xml);
        if (dateXml == null) { return null; }
        return parseDateFields(dateXml);
    }

    public static Bounds parseDate(StringBuffer xml) {
        String dateXml = XmlUtil.extractBetween("<date>", "</date>", xml);
        if (dateXml == null) { return null; }
        return parseDateFields(dateXml);
    }

    /**
     * Each child goes through Integer.parseInt, so a missing or non-numeric year, month or day
     * throws NumberFormatException.
     */
    private static Bounds parseDateFields(String dateXml) {
        int year = Integer.parseInt(
                        XmlUtil.extractBetween("<year>", "</year>", dateXml));
        int month = Integer.parseInt(
                        XmlUtil.extractBetween("<month>", "</month>", dateXml));
        int day = Integer.parseInt(
                        XmlUtil.extractBetween("<day>", "</day>", dateXml));
        return new CalendarDate(year, month, day);
    }

    /**
     * The year, month and day tags take getX, getY and getWidth, the same tags parseDateFields
     * reads back.
     */
    public static StringBuffer toXml(Bounds date) {
        StringBuffer xml = new StringBuffer("<date>");
        xml.append("<year>").append(date.getX()).append("</year>");
        xml.append("<month>").append(date.getY()).append("</month>");
        xml.append("<day>").append(date.getWidth()).append("</day>");
        xml.append("</date>");
        return xml;
    }
}
