package unnamed;

import com.jalvito.dom.util.HTMLFormUtils;
import com.jalvito.dom.util.NodeUtils;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;

/**
 * This object stores information about form submissions that have occurred. 
 * 
 *
 */
public class FormSubmissionTracker
{

  /**
   * Keys of forms seen so far. The set is public and unsynchronized.
   */
  public Set seen = new HashSet();
  
  /**
   * Records formElem as submitted, keyed by its action and visible fields.
   * @param formElem
   * @return true if the form hasn't already been added, false otherwise.
   */
  public boolean markSubmitted(HTMLFormElement formElem)  {
    String key = formKey(formElem);
    if (key == null)
      return true;
    
    // Set.add returns false when the key is already present, which signals a repeat.
    return seen.add(key);
  }

  public boolean wasSubmitted(HTMLFormElement formElem) {
    String key = formKey(formElem);
    if (key == null)
      return false;
    else
      return seen.contains(key);
  }
  
  /**
   * Builds a key from the action (from its last slash on), the onsubmit
   * attribute and the url-encoded visible fields. A control outside any form has no key.
   * @param formElem
   */
  private String formKey(HTMLFormElement formElem) {
    if (formElem == null)
      return null;
    String action = formElem.getAction();
    if (action == null)
      action = "";
    else {
      // Only the part from the last slash on is kept. Forms posting to the same file name in
      // different directories therefore share a key. A slash at index 0 keeps the whole action.
      int lastSlash = action.lastIndexOf('/');
      if (lastSlash > 0)
        action = action.substring(lastSlash);
    }

    StringBuffer keyBuf = new StringBuffer(action);
    keyBuf.append(formElem.getAttribute("onsubmit"));
    HTMLCollection elements = formElem.getElements();
    int elementCount = (int)elements.getLength();
    for (int i = 0; i < elementCount; i++) {
      HTMLElement ctl = (HTMLElement)elements.item(i);
      
      if (ctl instanceof HTMLInputElement) {
        HTMLInputElement input = (HTMLInputElement)ctl;
        // Hidden inputs whose name contains "time", or whose value is longer than 20 characters,
        // are left out of the key.
        if (input.getType().equalsIgnoreCase("hidden") && 
            (input.getName().toLowerCase().indexOf("time") >= 0 || input.getValue().length() > 20))
          continue;
      }
      if (NodeUtils.isVisible(ctl)) {
        String encodedNameValue = HTMLFormUtils.urlEncode(ctl);
        // Empty encodings add nothing. Each non-empty field is followed by '&'.
        if (encodedNameValue.length() > 0)
          keyBuf.append(encodedNameValue).append('&');
      }
    }
    // Drops the last character, normally the trailing '&'. If no field was added, it removes the
    // last character of the action or onsubmit text instead.
    int trailingCharIndex = keyBuf.length()-1;
    if (trailingCharIndex < 0)
      return "";
    else
      return keyBuf.deleteCharAt(trailingCharIndex).toString();
    
  }
}
