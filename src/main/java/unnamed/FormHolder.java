package unnamed;

import org.w3c.dom.html.HTMLFormElement;

/**
 * A structure for containing an array of HTML form elements
 */
public interface FormHolder {

	/**
	 * Shared empty array of form elements.
	 */
	public HTMLFormElement[] EMPTY = new HTMLFormElement[0];
	
	
	/**
	 * EMPTY has no elements, so one instance serves every holder with no forms.
	 */
	public HTMLFormElement[] getForms();

	public void clear();

}
