package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public interface Handler2
{
  public NodeList filter(NodeList nodes);
  
  public String getTagName2();
  
  public boolean isSkipAll();

  public boolean accept(Node node);
}
