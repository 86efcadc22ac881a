package unnamed;

import org.w3c.dom.html.HTMLFormElement;

/**
 * Predicate over HTML form elements; true keeps the element.
 */
public interface FormElementFilter {

	public boolean accept(HTMLFormElement e);
}
