package com.jalvito.dom.util;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.html.dom.HTMLFormControl;
import org.apache.html.dom.HTMLElementImpl;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLButtonElement;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLSelectElement;
import org.w3c.dom.html.HTMLTextAreaElement;

import unnamed.FileNameMatcher;

/**
 * Utilities for manipulating HTML forms.
 *
 */
public class HTMLFormUtils {

   /**
    * Hide and disallow the construction of this class.
    */
   private HTMLFormUtils() {}

   /**
    * Class to store both a candidate element for submit and its
    * corresponding relevance score.
    */
   private static class SubmitCandidate {
      /**
       * Scores of -1 start out as "nothing chosen". A candidate must score strictly higher to be
       * chosen, so one scoring -1 never is.
       */
      public HTMLElement element = null;
      public int score = -1;
   }

   /**
    * Get the content of the form using encoding appropriate to application/x-www-form-urlencoded.
    *
    * @param form The form to read
    * @param submitElement The element used to submit the form
    * @return The content of the form as a String.  If the form could not be serialized per the above
    *         specification, a parsable String may still be returned.
    */
   public static String getFormContent(HTMLFormElement form, HTMLElement submitElement) {
      // Output order is the successful controls in form order, then the submit element. Each
      // non-empty pair is followed by '&', and the last '&' is removed at the end. For example,
      // "a=1&b=2&" becomes "a=1&b=2", and no pairs gives "".
      StringBuffer buf = new StringBuffer();
      HTMLCollection elements = form.getElements();
      HTMLElement e;
      int l = elements.getLength();
      String content;
      for (int i = 0; i < l; i++) {
         e = (HTMLElement) elements.item(i);
         if (checkSuccess(e)) {
            content = urlEncode(e);
            // Elements for which urlEncode produces nothing, such as unnamed ones, are left out.
            if (content.length() > 0) {
               buf.append(content).append('&');
            }
         }
      }
      // checkSuccess never accepts submit controls, so the one actually used is added here. An
      // anchor carries no name/value pair.
      if (submitElement != null && !(submitElement instanceof HTMLAnchorElement)) {
         content = urlEncode(submitElement);
         if (content.length() > 0) {
            buf.append(content).append('&');
         }
      }
      int lastIndex = buf.length() - 1;
      if (lastIndex < 0) {
         return "";
      }
      buf.deleteCharAt(lastIndex);
      return buf.toString();
   }

   /**
    * Get the best guess at what element is used to submit this form.
    *
    * @param form The form to search
    * @param control The control after which anchors and inputs are considered.  If null, or not a control
    *          of this form, the whole form is considered.
    * @param skipTo An array of words to match against for determining if an element should be the submit element or not.
    *          These values are wildcard patterns (see FileNameMatcher).  Candidates whose text matches
    *          these values score higher than other candidates.
    * @return The best-scoring candidate, or null if none was found.
    */
   public static HTMLElement getSubmitElement(HTMLFormElement form,
                                              HTMLFormControl control,
                                              String[] skipTo) {
      // Ensure we have a control associated with this form
      if (control instanceof HTMLFormControl) {
         // A control from another form is ignored, and the whole form is scanned instead.
         if (form != ((HTMLElementImpl) control).getForm()) {
            control = null;
         }
      } else {
         control = null;
      }
      // Start scanning for candidates at the form's first child
      Node first = form.getFirstChild();
      SubmitCandidate best = new SubmitCandidate();
      // With no control, skip starts as true, so anchors and inputs count from the first child
      // onward.
      scanSubmitCandidates(first, control, control == null, best, skipTo);
      return best.element;
   }

   /**
    * Find the best candidate elements to submit this form.  This method is recursive.
    * Only visible nodes are considered.  Buttons other than reset buttons are always candidates;
    * anchors and submit/image/button inputs are candidates only once the start control has been reached.
    * A candidate replaces the current best one only if its score is higher.
    *
    * @param node The node at which to start this scan
    * @param imageInput The control after which anchors and inputs become candidates.
    * @param skip Whether the start control has already been reached in this traversal.
    * @param best The container for the best-scoring element for submit.
    * @param skipTo An array of patterns for candidate text that scores highest.
    * @return Whether the start control has been reached after scanning these siblings.
    */
   private static boolean scanSubmitCandidates(Node node,
                                               HTMLFormControl imageInput,
                                               boolean skip,
                                               SubmitCandidate best,
                                               String[] skipTo) {
      int score = -1;
      while (node != null) {
         // Check if this is the control to start at.
         if (!skip && node == imageInput) {
            skip = true;
         }
         // If the element if visible, process it
         if (NodeUtils.isVisible(node)) {
            // Hypertext reference submit
            if (skip && node instanceof HTMLAnchorElement) {
               // These may be somewhat interactive js driven links, treat with care
               HTMLAnchorElement elem = (HTMLAnchorElement) node;
               score = scoreAnchorElement(elem, skipTo);
               // Because the comparison is strictly greater, the earliest element in document
               // order wins among equal scores.
               if (score > best.score) {
                  best.element = elem;
                  best.score = score;
               }
               node = node.getNextSibling();
            // Button with type other than "reset"
            } else if (node instanceof HTMLButtonElement) {
               HTMLButtonElement elem = (HTMLButtonElement) node;
               String type = elem.getType().toLowerCase();
               if (!type.equals("reset")) {
                  // Buttons and inputs get +1 over anchors with the same text. For example,
                  // "submit" text scores 3 on an anchor and 4 on a button.
                  score = scoreButtonElement(elem, skipTo) + 1;
                  if (score > best.score) {
                     best.element = (HTMLElement) node;
                     best.score = score;
                  }
               }
               node = node.getNextSibling();
            // Form controls; inputs of type submit, image or button are candidates
            } else if (skip && node instanceof HTMLFormControl) {
               if (node instanceof HTMLInputElement) {
                  HTMLInputElement elem = (HTMLInputElement) node;
                  String type = elem.getType().toLowerCase();
                  if (type.equals("submit") || type.equals("image") || type.equals("button")) {
                     score = scoreInputElement(elem, skipTo) + 1;
                     if (score > best.score) {
                        best.element = elem;
                        best.score = score;
                     }
                  }
               }
               node = node.getNextSibling();
            // Recursively check the subtree, if it exists
            } else if (node.hasChildNodes()) {
               // The recursion reports whether the control was found inside the subtree. The OR
               // keeps skip true once it is set. Anchors, buttons and form controls are not
               // descended into.
               skip = scanSubmitCandidates(node.getFirstChild(), imageInput, skip, best, skipTo) || skip;
               node = node.getNextSibling();
            // Check the next sibling
            } else {
               node = node.getNextSibling();
            }
         // Otherwise, skip this element and move on
         } else {
            node = node.getNextSibling();
         }
      }
      return skip;
   }

   /**
    * Encode this element.  It is expected exactly one of HTMLButtonElement, HTMLSelectElement, HTMLTextAreaElement,
    * or HTMLInputElement (image or not), is going to be passed into this method.
    */
   public static String urlEncode(HTMLElement elem) {
      StringBuffer buf = new StringBuffer();
      if (elem instanceof HTMLInputElement) {
         HTMLInputElement input = (HTMLInputElement) elem;
         String name = URLEncoder.encode(input.getName());
         if (name.length() > 0) {
            // Image vs. non-image input
            boolean ampersand = false;
            if (input.getType().equalsIgnoreCase("image")) {
               // Image inputs always send the fixed coordinates 2,2. The value pair follows only
               // if it is non-empty. For example, name "go" with value "Send" gives
               // "go.x=2&go.y=2&go=Send", and with an empty value gives "go.x=2&go.y=2".
               buf.append(name).append(".x=2&");
               buf.append(name).append(".y=2");
               ampersand = true;
            }
            String value = URLEncoder.encode(input.getValue());
            // A non-image input always emits "name=", even when the value is empty.
            if (value.length() > 0 || !ampersand) {
               if (ampersand) {
                  buf.append('&');
               }
               buf.append(name).append('=').append(value);
            }
         }
      } else if (elem instanceof HTMLSelectElement) {
         HTMLSelectElement select = (HTMLSelectElement) elem;
         String name = URLEncoder.encode(select.getName());
         if (name.length() > 0) {
            buf.append(name);
            int selected = select.getSelectedIndex();
            // With no selection, the first option is encoded.
            if (selected < 0) {
               selected = 0;
            }
            // A select with no options emits only its name, without '='. For example, "s".
            if (select.getLength() > selected) {
               HTMLOptionElement option = (HTMLOptionElement) select.getOptions().item(selected);
               String value = URLEncoder.encode(option.getValue());
               buf.append('=').append(value);
            }
         }
      } else if (elem instanceof HTMLButtonElement) {
         HTMLButtonElement button = (HTMLButtonElement) elem;
         String name = URLEncoder.encode(button.getName());
         if (name.length() > 0) {
            buf.append(name);
            String value = URLEncoder.encode(button.getValue());
            // A named button always emits "name=value", even when the value is empty.
            buf.append('=').append(value);
         }
      } else if (elem instanceof HTMLTextAreaElement) {
         HTMLTextAreaElement textArea = (HTMLTextAreaElement) elem;
         String name = URLEncoder.encode(textArea.getName());
         if (name.length() > 0) {
            buf.append(name).append('=').append(URLEncoder.encode(textArea.getValue()));
         }
      }
      return buf.toString();
   }

   /**
    * Check the success of the HTML form element.
    * 
    * @return true If the HTML form element is successful
    * @see the W3C HTML 4.01 Recommendation, "Successful Controls" section
    */
   public static boolean checkSuccess(HTMLElement elem) {
      if (elem instanceof HTMLInputElement) {
         return isInputSuccessful((HTMLInputElement) elem);
      } else if (elem instanceof HTMLSelectElement) {
         return isSelectSuccessful((HTMLSelectElement) elem);
      } else if (elem instanceof HTMLTextAreaElement) {
         // Text areas are accepted without checking disabled or name.
         return true;
      }
      return false;
   }

   /**
    * Check the success of the HTML input element.
    *
    * @return true If the HTML input element is successful
    * @see the W3C HTML 4.01 Recommendation, "Successful Controls" section
    */
   private static boolean isInputSuccessful(HTMLInputElement elem) {
      if (elem.getDisabled() || elem.getName().length() == 0) {
         return false;
      }
      String type = elem.getType().toLowerCase();
      // Inputs of type submit, image, reset, or button should never be listed
      if (type.equals("radio") || type.equals("checkbox")) {
         return elem.getChecked();
      } else if (type.equals("submit") || type.equals("image") || type.equals("reset") || type.equals("button")) {
         return false;
      }
      return true;
   }

   /**
    * Check the success of the HTML select element.
    * 
    * @return true If the HTML select element is successful
    * @see the W3C HTML 4.01 Recommendation, "Successful Controls" section
    */
   private static boolean isSelectSuccessful(HTMLSelectElement elem) {
      // Unlike urlEncode, a select with no selected index is not successful.
      return (!elem.getDisabled() && elem.getSelectedIndex() >= 0 && elem.getLength() > 0);
   }

   /**
    * Score the input element for likelihood of being submit.
    */
   private static int scoreInputElement(HTMLInputElement elem, String[] skipTo) {
      int score = 0;
      // Text is taken from alt, then title, then value, using the first that is non-blank after
      // trimming.
      String text = elem.getAlt().trim().toLowerCase();
      if (text.length() == 0) {
         text = elem.getTitle().trim().toLowerCase();
         if (text.length() == 0) {
            text = elem.getValue().trim().toLowerCase();
         }
      }
      return scoreText(text, score, skipTo);
   }

   /**
    * Score the button element for likelihood of being submit.
    */
   private static int scoreButtonElement(HTMLButtonElement elem, String[] skipTo) {
      int score = 0;
      // Text is taken from visible text, then alternate text, then title.
      String text = NodeUtils.getVisibleText(elem).trim().toLowerCase();
      if (text.length() == 0) {
         text = NodeUtils.getAlternateText(elem);
         if (text.length() == 0) {
            text = elem.getTitle().trim().toLowerCase();
         }
      }
      return scoreText(text, score, skipTo);
   }

   /**
    * Score the hypertext reference for likelihood of being submit.
    */
   private static int scoreAnchorElement(HTMLAnchorElement elem, String[] skipTo) {
      int score = 0;
      String text = NodeUtils.getVisibleText(elem).trim().toLowerCase();
      if (text.length() == 0) {
         text = NodeUtils.getAnchorImageText(elem);
      }
      return scoreText(text, score, skipTo);
   }

   private static int scoreText(String text, int score, String[] skipTo) {
      // A skipTo match scores 3 and bypasses the word checks below. The help check after them
      // still applies.
      if (FileNameMatcher.matchesAny(text, skipTo, false)) {
         score += 3;
      } else {
         // Worked examples: "submit" scores 2 from submitWords plus 1 from the substring check,
         // giving 3. "next" scores 1. "create account" scores -1.
         if (FileNameMatcher.matchesAny(text, submitWords, false)) {
            score += 2;
         } else if (FileNameMatcher.matchesAny(text, nextWords, false)) {
            score++;
         }
         // Extra negative or positive for common submit text
         if (text.indexOf("login") >= 0 || text.indexOf("submit") >= 0
                  || text.indexOf("ok") >= 0 || text.indexOf("go") >= 0) {
            score++;
         }
         if (text.indexOf("register") >= 0 || text.indexOf("sign up") >= 0 || text.indexOf("create") >= 0) {
            // This overrides any points gained above.
            score = -1;
         }
      }
      // Very negative for any help links/buttons
      if (text.indexOf("help") >= 0 || text.indexOf("assist") >= 0) {
         // This overrides even a skipTo match.
         score = -1;
      }
      return score;
   }

   /**
    * Fill the form with previously gathered data in the cache.
    *
    * @param form The form to fill.
    * @param skip The list of parameters that could not be set at the time of running this method.
    * @param cache The cache of previously filled values.
    */
   public static void fillForm(HTMLFormElement form, List skip, Map cache) {
      HTMLCollection elements = form.getElements();
      int l = elements.getLength();
      HTMLElement e;
      // Only text and password inputs and selects are filled. Elements that cannot be filled are
      // added to skip as element objects.
      for (int i = 0; i < l; i++) {
         e = (HTMLElement) elements.item(i);
         if (e instanceof HTMLInputElement) {
            HTMLInputElement input = (HTMLInputElement) e;
            String type = input.getType().toLowerCase();
            if (type.equals("text") || type.equals("password")) {
               if (!fillFromCache(input, cache)) {
                  skip.add(input);
               }
            }
         }
         if (e instanceof HTMLSelectElement) {
            HTMLSelectElement select = (HTMLSelectElement) e;
            if (!fillFromCache(select, cache)) {
               skip.add(select);
            }
         }
      }
   }

   /**
    * Fill the select with the appropriate option from the cache.
    * If the option set does not contain this value, it is not considered filled.
    */
   public static boolean fillFromCache(HTMLSelectElement elem, Map cache) {
      String formName = elem.getForm().getName();
      // The key is "formName:fieldName". An unnamed form gives the prefix "null" through
      // String.valueOf.
      StringBuffer ref = new StringBuffer(String.valueOf(formName));
      ref.append(":").append(elem.getName());
      String name = ref.toString();
      boolean filled = false;
      boolean isSelected;
      if (!cache.containsKey(name)) {
         // Try generic
         name = elem.getName();
      }
      if (cache.containsKey(name)) {
         String value = (String) cache.get(name);
         // OPTION elements are found anywhere under the select.
         NodeList options = elem.getElementsByTagName("OPTION");
         int l = options.getLength();
         HTMLOptionElement option;
         for (int i = 0; i < l; i++) {
            option = (HTMLOptionElement) options.item(i);
            isSelected = value.equals(option.getValue());
            // Every option's selected state is rewritten, so a value with no matching option
            // clears the selection and returns false. The comparison is exact and case-sensitive.
            option.setSelected(isSelected);
            filled = filled || isSelected;
         }
      }
      return filled;
   }

   /**
    * Fill the input element from the cache, if possible.
    * 
    * @return true The input was filled
    * @return false There was no cache entry available.
    */
   public static boolean fillFromCache(HTMLInputElement elem, Map cache) {
      String formName = elem.getForm().getName();
      StringBuffer ref = new StringBuffer(String.valueOf(formName));
      ref.append(":").append(elem.getName());
      String name = ref.toString();
      if (!cache.containsKey(name)) {
         // Try generic
         name = elem.getName();
      }
      // This returns true whenever the key exists, even if the cached value is null.
      if (cache.containsKey(name)) {
         elem.setValue((String) cache.get(name));
         return true;
      }
      return false;
   }

   /**
    * Store unmapped entries in the cache
    */
   public static void putInCache(List entries, Map cache) {
      Iterator i = entries.iterator();
      Object e;
      while (i.hasNext()) {
         e = i.next();
         // Entries that are not inputs or selects are ignored.
         storeElementValue(cache, e);
      }
   }

   /**
    * Store all input elements of the form in the cache.
    */
   public static void putInCache(HTMLFormElement form, Map cache) {
      HTMLCollection elements = form.getElements();
      for (int i = 0; i < elements.getLength(); i++) {
         storeElementValue(cache, elements.item(i));
      }
   }

   /**
    * Store a value of an element to the cache.  Inputs and selects are considered.
    */
   private static void storeElementValue(Map cache, Object e) {
      if (e instanceof HTMLInputElement) {
         HTMLInputElement input = (HTMLInputElement) e;
         // Ignore hidden elements
         if (input.getType().equalsIgnoreCase("hidden")) {
            return;
         }
         StringBuffer key = new StringBuffer(String.valueOf(input.getForm().getName()));
         // Keys are always form-qualified. A later element with the same form and name overwrites
         // an earlier one.
         cache.put(key.append(":").append(input.getName()).toString(), input.getValue());
      } else if (e instanceof HTMLSelectElement) {
         HTMLSelectElement select = (HTMLSelectElement) e;
         // Ignore hidden elements
         if (select.getType().equalsIgnoreCase("hidden")) {
            return;
         }
         int selected = select.getSelectedIndex();
         if (selected < 0) {
            // A select with no selection is not stored. Only the option at the selected index is
            // stored.
            return;
         }
         HTMLOptionElement option = (HTMLOptionElement) select.getOptions().item(selected);
         StringBuffer key = new StringBuffer(String.valueOf(select.getForm().getName()));
         cache.put(key.append(":").append(select.getName()).toString(), option.getValue());
      }
   }

   /**
    * Check if a form contains any words from the list.
    */
   public static boolean formContains(HTMLFormElement form, String[] blockedList) {
      Iterator i = NodeUtils.getTextNodes(form).iterator();
      String t;
      while (i.hasNext()) {
         t = ((Text) i.next()).getNodeValue().trim();
         // Each non-blank text node is trimmed and matched on its own, so words split across nodes
         // do not match.
         if (t.length() > 0 && FileNameMatcher.matchesAny(t, blockedList, false)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Word list for text to identify a submit button:
    *   go
    *   submit
    *   ok
    *   *logon, *log on
    *   *login, *log in
    *   *sign on, *signon
    *   *sign in
    *   logon*, log on*
    *   login*, log in*
    *   sign on*, signon*
    *   sign in*, signin*
    *   enter
    *   go_*, *_go
    */
   private static final String[] submitWords = {
      "go", "submit", "ok",
      "*logon", "*log on", "*login", "*log in", "*sign on", "*signon", "*sign in", "*sign in",
      "logon*", "login*", "log on*", "log in*", "sign on*", "signon*", "sign in*", "signin*",
      "enter", "go_*", "*_go"
   };

   /**
    * Word list for text to identify a next button:
    *   next
    *   continue
    *   * history
    *   enroll
    *   confirm
    */
   private static final String[] nextWords = {
      "next", "continue", "* history", "enroll", "confirm"
   };

}
