package unnamed;

public class RangeFilter extends ArrayFilter
{
  private Bounds lowerBound, upperBound;

  private RangeFilter(Bounds lowerBound, Bounds upperBound)
  {
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
  }
  
  /**
   * Filters for items from the given lower bound (inclusive)
   * up to the given upper bound (exclusive).
   * 
   * @param lowerBound
   * @param upperBound
   * @return the range filter.
   */
  public static RangeFilter between(Bounds lowerBound, Bounds upperBound)
  {
    return new RangeFilter (lowerBound, upperBound);
  }
  
  /**
   * Half-open range: accepts items at or above lowerBound and below upperBound, so equal bounds
   * accept nothing. Anything that is not an Item is rejected.
   */
  public boolean accept(Object obj)
  {
    if (obj instanceof Item)
    {
      Comparable valueCompare = ((Item)obj).getValueType();
      
      if (valueCompare.compareTo(lowerBound) >= 0 &&
          valueCompare.compareTo(upperBound) < 0)
      {
        return true;
      }
      else return false;
    }
    else return false;
  }
  
  public String toString()
  {
    return new StringBuffer("Entry Filter: Entries from ")
      .append(lowerBound)
      .append(" to ")
      .append(upperBound)
      .toString();
  }

  /**
   * Set the lower bound.
   */
  public void setLowerBound(Bounds bound)
  {
    // The bounds can change after construction, so the same filter can be pointed at a new range.
    this.lowerBound = bound;
  }

  /**
   * Set the upper bound.
   */
  public void setUpperBound(Bounds bound)
  {
    this.upperBound = bound;
  }
}
