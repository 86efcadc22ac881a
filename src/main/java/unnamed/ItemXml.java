/*
 * Converts a GridCell to and from a flat <item> element with year, month, count and amount tags.
 * formatItem writes the row as year and the column as month, and parseItem reads them back into
 * the GridCell constructor in that order.
 */
package unnamed;

public class ItemXml {
    public static GridCell parseItem(StringBuffer buf) {
        GridCell ret = null;
        String iid = XmlUtil.extract("<item>", "</item>", buf);
        // Null only when extract finds no <item> element; a non-numeric year, month or count makes
        // parseInt throw NumberFormatException.
        if (iid != null) {
            int year = Integer.parseInt(XmlUtil.extract("<year>", "</year>", iid));
            int month = Integer.parseInt(XmlUtil.extract("<month>", "</month>", iid));
            String value = XmlUtil.extract("<count>", "</count>", iid);
            int count = Integer.parseInt(value);
            String amount = XmlUtil.extract("<amount>", "</amount>", iid);
            Money2 total = MoneyParser.parse(amount);
            ret = new GridCell(year, month);
            ret.setCount(count);
            ret.setValue(total);
        }
        return ret;
    }

    public static StringBuffer formatItem(GridCell value) {
        StringBuffer buf = new StringBuffer("<item>");
        buf.append("<year>").append(value.getRow()).append("</year>");
        buf.append("<month>").append(value.getColumn()).append("</month>");
        buf.append("<count>").append(value.getCount()).append("</count>");
        buf.append("<amount>").append(value.getValue()).append("</amount>");
        buf.append("</item>");
        return buf;
    }
}
