/*
 * addAnchor returns a boolean for each HTML anchor element offered.
 */
package unnamed;

import org.w3c.dom.html.HTMLAnchorElement;

public interface LinkFilter {

	public abstract boolean addAnchor(HTMLAnchorElement anchor);

}
