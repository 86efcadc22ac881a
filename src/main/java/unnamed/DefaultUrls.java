package unnamed;

import com.jalvito.dom.util.HTMLFormUtils;
import com.jalvito.dom.util.NodeUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.html.dom.HTMLFormControl;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLAreaElement;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLSelectElement;
import org.w3c.dom.html.HTMLTableRowElement;

public class DefaultUrls
{
  /**
   * Placeholder for javascript: hrefs that produced no request. It stays null if the literal fails
   * to parse, since the exception is only printed.
   */
  public static final URL blankUrl;
  static
  {
    URL blankUrlTmp = null;
    try
    {
      blankUrlTmp = 
          new URL("http://www.blankpage.example/blank.html");
    }
    catch ( MalformedURLException e )
    {
      e.printStackTrace();
    }
    blankUrl = blankUrlTmp;
  }
  
  private DefaultUrls()
  {
    
  }
  
  /**
   * Same as findActionsWithNames with no signin names.
   */
  public static HtmlRequest[] findActions(Object object, FormSubmissionTracker tracker, PageTracker pages)
  {
    return findActionsWithNames(object, tracker, pages, new String[0]);
  }
  /**
   * Attempts to return all the URL-actions that are associated with the
   * given object. 
   * 
   * Handles all of:
   * <ul>
   * <li>HTMLAnchorElements</li>
   * <li>HTMLAreaElements (for image map areas)</li>
   * <li>HTMLTableRowElements</li>
   * <li>HTMLOptionElements (for pull-down menus)</li>
   * </ul>
   * 
   * @param target
   * 
   * @param tracker tracker for forms being submitted.  if the form
   * in a child control has been submitted, don't bother submitting
   * it again
   * 
   * @param pages lastPages, carried along because some actions
   * are nothing if the script just fetched a new page.
   * 
   * @param signinNames names used when picking a form's submit element
   * 
   * @return the URLs that can be used to emulate an HTML action 
   */
  public static HtmlRequest[] findActionsWithNames(
      Object target, 
      FormSubmissionTracker tracker,
      PageTracker pages,
      String [] signinNames)  
  {
    // Returns the shared empty array, never null.
    if (target == null)
      return HtmlRequest.EMPTY;
    
    // An existing request is passed through as a one-element result.
    if (target instanceof HtmlRequest)
    {
      HtmlRequest request = (HtmlRequest)target;
      return new HtmlRequest [] { request };
    }
    if (target instanceof HTMLAnchorElement)
    {
      return anchorActions((HTMLAnchorElement)target, tracker, pages);
    }
    else if (target instanceof HTMLAreaElement)
      return areaActions((HTMLAreaElement)target, tracker, pages);
    else if (target instanceof HTMLOptionElement)
      return optionActions((HTMLOptionElement)target, tracker, pages, signinNames);
    else if (target instanceof HTMLFormElement)
    {
      HTMLFormElement formElement = (HTMLFormElement)target;
      // No control was clicked, so none is passed; signinNames guide the choice of submit element.
      HTMLElement submitElement = 
        HTMLFormUtils.getSubmitElement(formElement, null, signinNames);
      return formActions(formElement, submitElement, tracker, pages);
    }
    else if (target instanceof HTMLTableRowElement)
    {
      return rowActions((HTMLTableRowElement)target, tracker, pages);
    }
    else if (target instanceof HTMLInputElement)
    {
      // An input submits its own form, with itself as the submit element.
      HTMLInputElement input = (HTMLInputElement)target;
      return formActions(input.getForm(), input, tracker, pages);
    }
    return HtmlRequest.EMPTY;
  }

  public static HtmlRequest[] anchorActions(HTMLAnchorElement anchor, FormSubmissionTracker tracker, PageTracker pages)
  {
    // Click-handler actions come before href actions; all are tagged with the anchor.
    HtmlRequest[] actions = concatActions(
        clickActions(anchor, tracker, pages),
        hrefActions(anchor, tracker, pages));
    
    HTMLElement []elements = {anchor};
    for (HtmlRequest action : actions)
      action.setElements(elements);

    return actions;
  }

  public static HtmlRequest[] areaActions(HTMLAreaElement anchor, FormSubmissionTracker tracker, PageTracker pages)
  {
    HtmlRequest[] actions = concatActions(
        clickActions(anchor, tracker, pages),
        hrefActions(anchor, tracker, pages));
    
    HTMLElement []elements = {anchor};
    for (HtmlRequest action : actions)
      action.setElements(elements);

    return actions;
  }

  public static HtmlRequest[] rowActions(HTMLTableRowElement row, FormSubmissionTracker tracker, PageTracker pages)
  {
    // Rows have no href, so only click handlers count.
    HtmlRequest[] actions = clickActions(row, tracker, pages);
    
    HTMLElement []elements = {row};
    for (HtmlRequest action : actions)
      action.setElements(elements);

    return actions;
  }

  public static HtmlRequest[] optionActions(
      HTMLOptionElement option, 
      FormSubmissionTracker tracker, 
      PageTracker pages,
      String [] signinNames)
  {
    // The option is selected before its form is processed, so the choice is in place when form
    // content is read.
    HTMLSelectElement selectElement = NodeUtils.getEnclosingSelect(option);
    selectElement.setSelectedIndex(option.getIndex());
    HTMLFormElement formElement = selectElement.getForm();

    // A form that was already submitted through another control yields nothing, so it is not
    // submitted twice.
    if (tracker != null && tracker.wasSubmitted(formElement))
      return HtmlRequest.EMPTY;

    HtmlRequest[] actions = scriptActions(selectElement, "this.onchange()", tracker, pages);
    if (actions.length != 0)
    {
      HTMLElement []elements = {
          option};
      for (int i = 0, len = actions.length; i < len; i++)
        actions[i].setElements(elements);
    }
    else if (formElement != null)
    {
      // The select is passed as the changed control, so it must be an HTMLFormControl. With no
      // submit element found, the option itself is used.
      HTMLElement submitElement = 
          HTMLFormUtils.getSubmitElement(formElement, (HTMLFormControl)selectElement, signinNames);
      if (submitElement == null)
        submitElement = option;
      actions = formActions(formElement, submitElement, tracker, pages);
    }
    // Marked even when no action resulted.
    if (tracker != null)
      tracker.markSubmitted(formElement);
    
    return actions;
  }

  /**
   * Returns action (s) that emulate submitting the form.
   * The submit elements is whichever element (button/option) the user
   * clicked or changed to submit the form, if any, null otherwise.  If null, 
   * the form is submitted using onsubmit or action, whichever is found first.  
   * 
   * @param formElement 
   * @param tracker 
   * @param pages 
   */
  public static HtmlRequest[] formActions(
      HTMLFormElement formElement, 
      HTMLElement submitElement, 
      FormSubmissionTracker tracker, 
      PageTracker pages)
  {
    // Tried in order: the submit element's click handlers, the submit anchor's actions, the form's
    // onsubmit, then the form's action URL filled with its content, method and target.
    if (tracker != null && tracker.wasSubmitted(formElement))
      return HtmlRequest.EMPTY;
    
    HtmlRequest[] actions = HtmlRequest.EMPTY;
    // click button, if any
    if (submitElement != null)
      actions = clickActions(submitElement, tracker, pages);

    if (actions.length == 0)
    {
      if (submitElement instanceof HTMLAnchorElement)
        actions = anchorActions((HTMLAnchorElement)submitElement, tracker, pages);
    }
    // submit form if we haven't already
    if (actions.length == 0)
    {
      actions = scriptActions(formElement, "this.onsubmit()", tracker, pages);
    }
    if (actions.length == 0 && formElement != null)
    {
      actions = urlActions(formElement, formElement.getAction());
      for (int i = 0, len = actions.length; i < len; i++)
        fillFormRequest(actions[i], formElement, submitElement);
    }
    // Marked regardless of result, so later calls for this form return nothing.
    if (tracker != null)
      tracker.markSubmitted(formElement);
    
    HTMLElement []elements = {
        formElement, submitElement};
    // With no submit element, only the form is attached, never a null entry.
    if (submitElement == null) // default elements
      elements = new HTMLElement [] {formElement};
    int len = actions.length;
    for (int i = 0; i < len; i++)
      actions[i].setElements(elements);
    
    return actions;
  }
  
  public static void fillFormRequest(
      HtmlRequest action, HTMLFormElement formElement, HTMLElement targetElement)
  {
    // A null action is ignored.
    if (action == null)
      return;
    action.setQuery(HTMLFormUtils.getFormContent(formElement, targetElement));
    action.setMethod(formElement.getMethod());
    action.setTarget(formElement.getTarget());
  }
  
  private static HtmlRequest[] clickActions(HTMLElement element, FormSubmissionTracker tracker, PageTracker lastPage)
  {
    // onmousedown is tried only when onclick yields nothing.
    HtmlRequest[] actions = scriptActions(element, "this.onclick()", tracker, lastPage);
    if (actions.length == 0)
      actions = scriptActions(element, "this.onmousedown()", tracker, lastPage);

    return actions;
  }
  
  /**
   * Returns the actions for the element's HREF: a javascript: body is
   * handed to the script actions, any other value is followed as a URL.
   */
  private static HtmlRequest[] hrefActions(HTMLElement element, FormSubmissionTracker tracker, PageTracker lastPage)
  {
    HtmlRequest[] actions = HtmlRequest.EMPTY;
    // Under the DOM getAttribute contract a missing href reads as "", which yields no URL action.
    String href = element.getAttribute("href").trim();
    String jscript = javascriptBody(href);
    if (jscript.length() > 0)
      actions = scriptActions(element, jscript, tracker, lastPage);

    // follow whatever url is in HREF
    if (actions.length == 0)
    {
      // supply a fake URL if nothing came of using href.
      if (jscript.length() > 0)
      {
        // A javascript: href that produced nothing still yields one request to blankUrl, so the
        // element keeps an action.
        HTMLDocument document = (HTMLDocument)element.getOwnerDocument();
        HtmlRequest action =
            new HtmlRequest(blankUrl, document);
        actions = new HtmlRequest [] { action };
      }
      else if (element.hasAttribute("href"))
        actions = urlActions(element, href);
    }
    return actions;
  }

  /**
   * Get the script body of a "javascript:" href, or "" if there is none.
   */
  private static String javascriptBody(String href)
  {
    // Prefix matching ignores case. A bare "javascript:" is not longer than 11, so it gives "" and
    // is then treated as an ordinary URL.
    if (href.length() > 11 && href.substring(0, 11).toLowerCase().equals("javascript:"))
      return href.substring(11).trim();

    return "";
  }

  /**
   * Returns a request for the given destination, resolved against the
   * element's document so that the returned URL is absolute.
   * The request carries the element's target on where it should go.
   */
  private static HtmlRequest[] urlActions(HTMLElement element, String destinationUrl)
  {
    final HTMLDocument parentDocument = (HTMLDocument)element.getOwnerDocument();

    HtmlRequest[] actions;
    
    try
    {
      URL url = UrlUtil.resolveAgainstBase(parentDocument, destinationUrl);
      HtmlRequest request =
          new HtmlRequest(url, parentDocument);

      // we will use target to handle window openings and closings.
      request.setTarget(element.getAttribute("target"));
      actions = new HtmlRequest []{request};
    }
    catch (MalformedURLException e)
    {
      // A destination that cannot be resolved gives no actions instead of an exception.
      e.printStackTrace();
      actions = HtmlRequest.EMPTY;
    }
    return actions;
  }

  /**
   * Scripts are not run: clears the page tracker and returns no actions.
   * 
   * @param e the element we came from
   * @param script the script
   * @return an empty array.
   */
  private static HtmlRequest[] scriptActions(
      HTMLElement e, String script, FormSubmissionTracker tracker, PageTracker lastPage)
  {
    // Always returns no requests, so every script step falls through to the next one. It also
    // clears lastPage, which must not be null.
    lastPage.clear();
    return HtmlRequest.EMPTY;
  }
  public static HtmlRequest[] concatActions(HtmlRequest[] actions1, HtmlRequest[] actions2)
  {
    int len1 = actions1.length;
    int len2 = actions2.length;
    // Keeps order, actions1 first; neither argument may be null.
    HtmlRequest[] result = new HtmlRequest[len1 + len2];
    
    System.arraycopy(actions1, 0, result, 0, len1);
    System.arraycopy(actions2, 0, result, len1, len2);

    return result;
  }


  // Names the callers use for the methods above.
  public static HtmlRequest[] requestsFor(Object object, FormSubmissionTracker tracker, PageTracker pages)
  {
    return findActions(object, tracker, pages);
  }

  public static HtmlRequest[] requestsFor(Object target, FormSubmissionTracker tracker, PageTracker pages, String[] names)
  {
    return findActionsWithNames(target, tracker, pages, names);
  }

  public static HtmlRequest[] createRequests(Object object, FormSubmissionTracker tracker, PageTracker pages)
  {
    return findActions(object, tracker, pages);
  }

  public static java.util.List collectRequests(Object object, FormSubmissionTracker tracker, PageTracker pages)
  {
    return java.util.Arrays.asList(findActions(object, tracker, pages));
  }

  public static HtmlRequest[] merge(HtmlRequest[] actions1, HtmlRequest[] actions2)
  {
    return concatActions(actions1, actions2);
  }

  public static void submit(HtmlRequest action, HTMLFormElement formElement, HTMLElement targetElement)
  {
    fillFormRequest(action, formElement, targetElement);
  }
}
