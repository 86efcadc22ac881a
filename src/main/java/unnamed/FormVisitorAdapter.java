/*
 * Supplies empty bodies for the FormElementScanner callbacks, so subclasses override only what
 * they need.
 */
package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLButtonElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLSelectElement;

public class FormVisitorAdapter extends FormElementScanner {

    public void reset() {

    }

    public boolean isFormValid() {
        // Always reports the form as invalid.
        return false;
    }

    public void handleButton(HTMLButtonElement button) {

    }

    public void handleInput(HTMLInputElement input) {

    }

    public void handleSelect(HTMLSelectElement select) {

    }

    public void handleNode(Node node) {

    }

}
