/*
 * Range with Bounds start and end dates and settable start and end months.
 */
package unnamed;

public interface DateRange {
    Bounds getStartDate();

    Bounds getEndDate();

    int getStartMonth();

    void setStartDate(Bounds bounds);

    int getEndMonth();

    void setEndMonth(int endMonth);

    void setStartMonth(int startMonth);
}
