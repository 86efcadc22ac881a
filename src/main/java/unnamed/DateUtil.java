package unnamed;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic on Bounds (x = year, y = 0-based month, width = day) and the parsing of dates as bank pages write them.
 */
public class DateUtil {

    /** The forms a date takes on a statement page; those without a year give 1970, read as "no year". */
    private static final String[] FORMATS = {
        "MM/dd/yyyy", "MM/dd/yy", "yyyy-MM-dd", "MMM d, yyyy", "MMMM d, yyyy", "dd-MMM-yyyy", "dd MMM yyyy",
        "MM-dd-yyyy", "MM/dd", "MMM d", "MMMM d"
    };

    private static Calendar toCalendar(Bounds date) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(date.getX(), date.getY(), date.getWidth());
        return c;
    }

    private static Bounds toBounds(Calendar c) {
        return new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    private static CalendarDate add(Bounds date, int field, int amount) {
        Calendar c = toCalendar(date);
        c.add(field, amount);
        return (CalendarDate) toBounds(c);
    }

    public static CalendarDate addDays(Bounds date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static CalendarDate addWeeks(Bounds date, int weeks) {
        return add(date, Calendar.DAY_OF_MONTH, 7 * weeks);
    }

    /** The date one period of the frequency after the given one. */
    public static Bounds nextDate(Bounds date, ItemType frequency) {
        return step(date, frequency, 1);
    }

    /** The date one period of the frequency before the given one. */
    public static Bounds previousDate(Bounds date, ItemType frequency) {
        return step(date, frequency, -1);
    }

    private static Bounds step(Bounds date, ItemType frequency, int sign) {
        int n = frequency.getPeriodCount() * sign;
        PeriodUnit unit = frequency.getUnit();
        if (unit == PeriodUnit.DAY) return add(date, Calendar.DAY_OF_MONTH, n);
        if (unit == PeriodUnit.WEEK) return add(date, Calendar.DAY_OF_MONTH, 7 * n);
        if (unit == PeriodUnit.QUARTER) return add(date, Calendar.MONTH, 3 * n);
        if (unit == PeriodUnit.YEAR) return add(date, Calendar.YEAR, n);
        return add(date, Calendar.MONTH, n);
    }

    /** Compares two dates by year, month and day. */
    public static int compareDates(Bounds a, Bounds b) {
        if (a.getX() != b.getX()) return a.getX() < b.getX() ? -1 : 1;
        if (a.getY() != b.getY()) return a.getY() < b.getY() ? -1 : 1;
        if (a.getWidth() != b.getWidth()) return a.getWidth() < b.getWidth() ? -1 : 1;
        return 0;
    }

    /** The date the whole text gives, in any of the forms above; null if it is not a date. */
    public static Date parseAnyDate(String text) {
        if (text == null) return null;
        String s = text.trim();
        for (int i = 0; i < FORMATS.length; i++) {
            SimpleDateFormat format = new SimpleDateFormat(FORMATS[i]);
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(s, pos);
            if (date != null && pos.getIndex() == s.length()) {
                return date;
            }
        }
        return null;
    }
}
