/*
 * Visits forms and records, in a single slot, a form holding a password input, clearing the slot
 * when a visited form shows a second password input; isFormValid and getForms report the slot.
 */
package unnamed;

import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;

/**
 * Form visitor that remembers the form holding a single password input.
 */
public class PasswordFormFinder extends FormVisitorAdapter
                                implements FormHolder {

    private HTMLFormElement[] forms;
    private boolean passwordSeen;

    public PasswordFormFinder() {
        forms = new HTMLFormElement[1];
        passwordSeen = false;
    }

    /**
     * The internal one-element array itself is returned, not a copy.
     */
    public HTMLFormElement[] getForms() {
        if (forms[0] == null) {
            return EMPTY;
        }
        return forms;
    }

    public void clear() {
        forms[0] = null;
        passwordSeen = false;
    }

    public boolean isFormValid() {
        if (forms[0] != null) {
            return true;
        }
        return false;
    }

    public boolean accept(HTMLFormElement form) {
        // Reset per form so a password counted in an earlier form does not count against this one.
        passwordSeen = false;
        return super.accept(form);
    }

    public void handleInput(HTMLInputElement input) {
        boolean isPassword =
            input.getType().toLowerCase().equals("password");
        if (isPassword && passwordSeen) {
            // second password input kills this form
            forms[0] = null;
        } else if (isPassword) {
            // first password input finds this form
            if (forms[0] == null) {
                // Only an empty slot is filled, so a form recorded earlier is kept over later
                // ones.
                forms[0] = super.form;
            }
            passwordSeen = true;
        }
    }
}
