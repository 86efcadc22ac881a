/*
 * Node filter for A elements that offers each anchor to every LinkFilter and accepts it when at
 * least one filter takes it.
 */
package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLAnchorElement;

public class AnchorFilter extends NodeFilter {
  public LinkFilter[] filters;

  public AnchorFilter(LinkFilter[] filters) {
    this.filters = filters;
    super.skipAll = true;
  }

  public boolean accept(Node node) {
    HTMLAnchorElement anchorNode = (HTMLAnchorElement)node;
    boolean valid = false;
    for (int i = 0, length = filters.length; i < length; i++) {
      // Uses |= so every filter still gets the anchor after an earlier one accepted it.
      valid |= filters[i].addAnchor(anchorNode);
    }
    return valid;
  }

  public String getTagName2() {
    return "A";
  }
}
