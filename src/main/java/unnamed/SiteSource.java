/*
 * Interface for an ObjectFilter that also exposes a primary and a secondary Bounds value.
 */
package unnamed;

public abstract interface SiteSource 
extends ObjectFilter
{
  public abstract Bounds getPrimary();

  public abstract Bounds getSecondary();
}
