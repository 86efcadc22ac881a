/*
 * Static name-and-value tests that sort an HTML input element into a date, month, year or period
 * kind. Each test reads the element's value (and, for date and month, its lowercased name) and
 * returns false unless its single condition holds.
 */
package unnamed;

import org.w3c.dom.html.HTMLInputElement;

public class DateFieldChecks {
    public static boolean isDateField(HTMLInputElement el) {
        boolean ret = false;
        String value = el.getValue();
        if (XmlUtil.hasText(value)) {
            String name = el.getName().toLowerCase();
            // A name such as "birthday" passes here, but "daymonth" is rejected by the next check,
            // so the date and month tests never both accept one element.
            if (name.indexOf("date") >= 0 || name.indexOf("day") >= 0) {
                if (name.indexOf("month") < 0) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public static boolean isMonthField(HTMLInputElement el) {
        boolean ret = false;
        String value = el.getValue();
        if (XmlUtil.hasText(value)) {
            String name = el.getName().toLowerCase();
            if (name.indexOf("month") >= 0) {
                ret = true;
            }
        }
        return ret;
    }

    public static boolean isYearField(HTMLInputElement el) {
        boolean ret = false;
        String value = el.getValue();
        int y = CalendarDate.TODAY.getX();
        // The match is exact text against the number from CalendarDate.TODAY.getX() or one less:
        // with 50, only "50" or "49" pass, and " 50" does not.
        if (value.equals(String.valueOf(y)) || value.equals(String.valueOf(y - 1))) {
            ret = true;
        }
        return ret;
    }

    public static boolean isPeriodField(HTMLInputElement el) {
        boolean ret = false;
        String value = el.getValue();
        Cell months = Cell.parse(value);
        // True only when Cell.parse reports exactly 13 parsed items for the value.
        if (months.getCount() == 13) {
            ret = true;
        }
        return ret;
    }

    private DateFieldChecks() {
    }
}
