/*
 * Node filter for FORM elements that hands each form to every FormElementFilter and accepts it
 * when any of them does.
 */
package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLFormElement;

public class FormFilter extends NodeFilter {
  public FormElementFilter[] filters;

  public FormFilter(FormElementFilter[] filters) {
    this.filters = filters;
    super.skipAll = true;
  }

  public boolean accept(Node node) {
    HTMLFormElement anchorNode = (HTMLFormElement)node;
    boolean valid = false;
    for (int i = 0, length = filters.length; i < length; i++) {
      // Uses |= so every filter sees the form even after one has accepted it.
      valid |= filters[i].accept(anchorNode);
    }
    return valid;
  }

  public String getTagName2() {
    return "FORM";
  }
}
