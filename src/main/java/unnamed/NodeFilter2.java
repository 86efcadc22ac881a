package unnamed;

import org.w3c.dom.NodeList;

/**
 * Filters a whole NodeList at once; a filter for which isActive is false can be skipped.
 */
public interface NodeFilter2
{
  /**
   * Returns the set of nodes that the filter accepts.
   */
  public NodeList filterNodes(NodeList nodes);
  
  public String describe();
  
  /**
   * Returns false if the filter actually removes nothing.
   */
  public boolean isActive();
}
