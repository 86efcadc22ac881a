/*
 * Adds three Money2 values and three Bounds values to the item-tree base and exposes them through
 * getters and setters. Each getter returns its field as stored: getLimitRule, getWarnRule and
 * getAlertRule read the primary, secondary and tertiary group, and getStartDate2, getEndDate2 and
 * getCutoffDate read the primary, secondary and tertiary type.
 */
package unnamed;

public abstract class AbstractEntry2 extends AbstractItemTree implements LimitSource {
  public Money2 primaryGroup;
  public Money2 secondaryGroup;
  public Money2 tertiaryGroup;
  public Bounds primaryType;
  public Bounds secondaryType;
  public Bounds tertiaryType;

  /**
   * Passes every argument to the base constructor; the six fields stay null until their setters
   * run.
   */
  public AbstractEntry2(int uid, String name, String note, Money2 limit, boolean enabled, ItemFilter format, DateRange threshold) {
    super(uid, name, note, limit, enabled, format, threshold);
  }

  public Money2 getLimitRule() {
    return primaryGroup;
  }

  public Money2 getWarnRule() {
    return secondaryGroup;
  }

  public Money2 getAlertRule() {
    return tertiaryGroup;
  }

  public Bounds getStartDate2() {
    return primaryType;
  }

  public Bounds getEndDate2() {
    return secondaryType;
  }

  public Bounds getCutoffDate() {
    return tertiaryType;
  }

  public void setSecondaryGroup(Money2 secondaryGroup) {
    this.secondaryGroup = secondaryGroup;
  }

  public void setPrimaryType(Bounds primaryType) {
    this.primaryType = primaryType;
  }

  public void setTertiaryGroup(Money2 tertiaryGroup) {
    this.tertiaryGroup = tertiaryGroup;
  }

  public void setSecondaryType(Bounds secondaryType) {
    this.secondaryType = secondaryType;
  }

  public void setPrimaryGroup(Money2 primaryGroup) {
    this.primaryGroup = primaryGroup;
  }

  public void setTertiaryType(Bounds tertiaryType) {
    this.tertiaryType = tertiaryType;
  }
}
