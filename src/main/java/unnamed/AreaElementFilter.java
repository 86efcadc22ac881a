package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLAreaElement;

public class AreaElementFilter extends NodeFilter {
  public Resettable[] filters;

  public AreaElementFilter(Resettable[] filters) {
    this.filters = filters;
    super.skipAll = true;
  }

  public boolean accept(Node node) {
    HTMLAreaElement areaNode = (HTMLAreaElement)node;
    boolean valid = false;
    for (int i = 0, length = filters.length; i < length; i++) {
      valid |= filters[i].addArea(areaNode);
    }
    return valid;
  }

  public String getTagName2() {
    return "AREA";
  }
}
