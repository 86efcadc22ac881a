/*
 * Walks a form's elements in collection order and dispatches each to a subclass handler chosen by
 * its DOM type, then returns the subclass's isFormValid verdict. accept stores the form and calls
 * reset first, so subclasses gather state in the handlers and clear it in reset between scans.
 */
package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLButtonElement;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLSelectElement;

/**
 * FormElementFilter that forwards each element contained within a form
 * to a handler implemented by subclasses.
 */
public abstract class FormElementScanner implements FormElementFilter {
    public HTMLFormElement form;

    public boolean accept(HTMLFormElement form) {
        this.form = form;

        reset();

        HTMLCollection c = form.getElements();
        int elementCount = c.getLength();
        for (int iElement = 0; iElement < elementCount; iElement++) {
            Node element = c.item(iElement);

            // Input, select and button elements get typed handlers; every other node goes to
            // handleNode.
            if (element instanceof HTMLInputElement)
                handleInput((HTMLInputElement) element);
            else if (element instanceof HTMLSelectElement)
                handleSelect((HTMLSelectElement) element);
            else if (element instanceof HTMLButtonElement)
                handleButton((HTMLButtonElement) element);
            else
                handleNode(element);
        }

        return isFormValid();
    }

    public abstract void reset();

    public abstract boolean isFormValid();

    public abstract void handleButton(HTMLButtonElement element);

    public abstract void handleInput(HTMLInputElement element);

    public abstract void handleSelect(HTMLSelectElement element);

    public abstract void handleNode(Node element);

}
