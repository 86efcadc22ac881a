package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Expresses the frequency of important events such as scheduled
 * payments, as a number of units occurring each defined number
 * of days, weeks, months, quarters, or years.
 * Also provides a list of common frequencies such as weekly/monthly.
 * ItemType objects are immutable. 
 */
public final class ItemType
{
  private final int periodCount; 
  private final PeriodUnit unit;
  private final String label;
  
  /**
   * Creates a frequency that occurs every few days,
   * weeks, months, quarters, or years.
   * @param periodCount the number of days, weeks, months, quarters,
   * or years
   * @param unit the unit of each period
   */ 
  public static ItemType forPeriod(int periodCount, PeriodUnit unit)
  {
    // handle some special cases
    if (periodCount == 1)
    {
      // Common periods return the shared constants, so comparing with == against them works for
      // these cases.
      if (unit == PeriodUnit.DAY) return DAILY;
      if (unit == PeriodUnit.WEEK) return WEEKLY;
      if (unit == PeriodUnit.MONTH) return MONTHLY;
      if (unit == PeriodUnit.QUARTER) return QUARTERLY;
      if (unit == PeriodUnit.YEAR) return ANNUALLY;
    }
    else if (unit == PeriodUnit.MONTH)
    {
      // The returned constant keeps its own fields: forPeriod(3, MONTH) gives QUARTERLY, whose
      // period count is 1 and unit QUARTER.
      if (periodCount == 3) return QUARTERLY;
      if (periodCount == 6) return SEMIANNUALLY;
      if (periodCount == 12) return ANNUALLY;
    }
    else if (unit == PeriodUnit.DAY && periodCount == 7)
    {
      return WEEKLY;
    }
    
    // Any other period gets a new unlabelled instance, described by toString.
    return new ItemType(periodCount, unit, null);
  }
  
  /**
   * Private constructor. Use the forPeriod method.
   * @param periodCount
   * @param unit
   */
  private ItemType(int periodCount, PeriodUnit unit, String label) 
  {
    this.periodCount = periodCount;
    this.unit = unit;
    this.label = label;
  }
  
  public int getPeriodCount()
  {
    return periodCount;
  }
  
  public PeriodUnit getUnit()
  {
    return unit;
  }
  
  /**
   * Get a desription like "Every 14 days".
   */
  public String toString()
  {
    if (label != null) return label;
    
    StringBuffer buffer = new StringBuffer("Every ");
    buffer.append(periodCount).append(' ').append(unit.toString());
    // 's' is appended only for counts above 1.
    if (periodCount > 1) buffer.append('s');
    return buffer.toString();
  }
  
  // common frequencies
  
  public static final ItemType DAILY =
      new ItemType(1, PeriodUnit.DAY, "Daily");
  public static final ItemType WEEKLY =
      new ItemType(1, PeriodUnit.WEEK, "Weekly");
  public static final ItemType MONTHLY =
      new ItemType(1, PeriodUnit.MONTH, "Monthly");
  public static final ItemType QUARTERLY =
    new ItemType(1, PeriodUnit.QUARTER, "Quarterly");
  public static final ItemType SEMIANNUALLY =
    new ItemType(6, PeriodUnit.MONTH, "Semiannually");
  public static final ItemType ANNUALLY =
      new ItemType(1, PeriodUnit.YEAR, "Annually");
  
  /** The frequency of a reminder and of a new budget category. */
  public static final ItemType REMINDER = MONTHLY;
  public static final ItemType DEFAULT = MONTHLY;

  /**
   * Must come after the constants: static fields initialize in textual order, so declaring it
   * earlier would store nulls.
   */
  private static final ItemType[] ALL_FREQUENCIES =
      {DAILY, WEEKLY, MONTHLY, QUARTERLY, SEMIANNUALLY, ANNUALLY};
  
  /**
   * Read-only view; add and remove throw UnsupportedOperationException.
   */
  public static final List frequencyList =
      Collections.unmodifiableList(Arrays.asList(ALL_FREQUENCIES));
}
