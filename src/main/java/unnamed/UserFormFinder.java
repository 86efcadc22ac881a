/*
 * Keeps at most one form in a one-slot array. Once a form is found, later inputs are ignored until
 * clear empties the slot again.
 */
package unnamed;

import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;

/** Finds the first form with a text field whose
 * name contains 'user', 'usr' or 'id'.
 * 
 */
public class UserFormFinder extends FormVisitorAdapter implements FormHolder {
	/**
	 * One slot that getForms returns as it is once it has been filled.
	 */
	private HTMLFormElement[] matchedForms = new HTMLFormElement[1];
	
	public HTMLFormElement[] getForms() {
		if (matchedForms[0] == null)
			return EMPTY;
		return matchedForms;
	}
	
	public void clear() {
		matchedForms[0] = null;
	}
	
	public void handleInput(HTMLInputElement input) {
		// Type and name are both lowercased and any substring counts, so names like "userid" and
		// "hidden" both match; the inherited form value is recorded.
		if (matchedForms[0] == null && input.getType().toLowerCase().equals("text")) {
			String name = input.getName().toLowerCase();
			if (name.indexOf("user") >= 0 || name.indexOf("usr") >= 0 ||
				name.indexOf("id") >= 0)
				matchedForms[0] = form;
		}
	}
	
	public boolean isFormValid() {
		if (matchedForms[0] != null)
			return true;
		return false;
	}
}
