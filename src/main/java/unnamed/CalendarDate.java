/*
 * Immutable day value held as year, month and day and exposed through the Bounds accessors: getX
 * gives the year, getY the month and getWidth the day. compareTo orders by year, then month, then
 * day, and equals treats any Bounds with the same three values as equal.
 */
package unnamed;

import java.util.Calendar;

public final class CalendarDate implements Bounds {
    private final int year;
    private final int month;
    private final int day;

    /**
     * Captured once when the class initializes, so TODAY and TOMORROW stay fixed even if the
     * program keeps running past midnight.
     */
    public static Bounds TODAY = today();
    public static Bounds TOMORROW = DateUtil.addDays(TODAY, 1);

    public final static Bounds today() {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so dates built with of() must use the same month numbering
        // to compare equal to TODAY.
        return new CalendarDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today
                .get(Calendar.DAY_OF_MONTH));
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDate of(int year, int month, int day) {
        return new CalendarDate(year, month, day);
    }

    public int getX() {
        return year;
    }

    public int getY() {
        return month;
    }

    public int getWidth() {
        return day;
    }

    public int compareTo(Object object) {
        Bounds otherDate = (Bounds) object;
        if (year == otherDate.getX()) {
            if (month == otherDate.getY()) {
                if (day == otherDate.getWidth())
                    return 0;
                return (day < otherDate.getWidth()) ? -1 : 1;
            }
            return (month < otherDate.getY()) ? -1 : 1;
        }
        return (year < otherDate.getX()) ? -1 : 1;
    }

    public String toString() {
        return AppDefaults.defaultStyle.getLabel(this);
    }

    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object instanceof Bounds) {
            return compareTo(object) == 0;
        }
        return false;
    }

    /**
     * Example: year 1, month 2, day 3 gives (31 + 2) * 31 + 3 = 1026.
     */
    public int hashCode() {
        return (year * 31 + month) * 31 + day;
    }
}
