/*
 * Builds JavaScript source strings to run in a browser page: one gives IDs to elements lacking
 * them, two declare the helper functions getActiveElement and getFullyQualifiedID, one wraps form
 * submission to announce the form's ID through window.status, and one replaces HTMLElement
 * click(). The form hook's generated code calls getFullyQualifiedID, so the script from
 * getFullyQualifiedIdScript must already be loaded in the page. Each method only returns source
 * text.
 */
package unnamed;

/**
 * Defines a collection of source snippets for use in JavaScript hooks.
 */
public class ScriptSnippets {
    /**
     * Private constructor; the class has only static methods.
     */
    private ScriptSnippets() {
    }

    /** Creates IDs for elements in this document if they don't have them already. */
    public static String assignElementIds(String docRefExpr) {
        // docRefExpr is pasted verbatim as a JavaScript expression that must evaluate to the
        // document.
        StringBuffer script = new StringBuffer();
        script.append("var uid = 0; \n");
        script.append("var doc = " + docRefExpr + "; \n");
        // Uses doc.all where it is defined and getElementsByTagName('*') otherwise.
        script.append("var elements = typeof(doc.all) != 'undefined' ? doc.all : doc.getElementsByTagName('*'); \n");
        script.append("for (var i = 0; i < elements.length; i++) { \n");
        script.append("  var element = elements[i]; \n");
        script.append("  var id = element.id; \n");
        // When element.id is an object rather than a string, the id attribute's nodeValue is read
        // instead.
        script.append("  if (typeof(id) == 'object') { \n");
        script.append("    id = element.attributes['id'].nodeValue; \n");
        script.append("  } \n");
        // Each missing or empty ID gets the fixed prefix plus a counter starting at 0, so the
        // first two such elements get suffixes 0 and 1.
        script.append("  if (typeof(id) == 'undefined' || id.length == 0) { \n");
        script.append("    element.id = 'qfxuid' + uid; \n");
        script.append("    uid++; \n");
        script.append("  } \n } \n");
        return script.toString();
    }

    /**
     * Hook the forms in an (X)HTML document to echo their IDs into the window
     * status.
     */
    public static String hookFormSubmit(String docRefExpr, String prefix, String suffix) {
        StringBuffer script = new StringBuffer();
        script.append("var forms = " + docRefExpr + ".forms; \n");
        script.append("for (var i = 0; i < forms.length; i++) { \n");
        script.append("  var form = forms[i]; \n");
        // An existing onsubmit handler is saved on the form and called by the replacement, whose
        // result is passed back; without one the replacement returns true so submission goes
        // ahead.
        script.append("  if (form.onsubmit != null) { \n");
        script.append("    form.old_onsubmit_fun = form.onsubmit; \n");
        script.append("  } \n");
        script.append("  form.onsubmit = function() { \n");
        // prefix and suffix are placed inside single-quoted JavaScript literals, and the status is
        // cleared at once, so the message is a transient signal, not lasting text.
        script.append("    window.status = '" + prefix + "' + getFullyQualifiedID(this) + '" + suffix + "'; \n");
        script.append("    window.status=''; \n");
        script.append("    if (this.old_onsubmit_fun != null) { \n");
        script.append("      return this.old_onsubmit_fun(); \n");
        script.append("    } else { \n");
        script.append("      return true; \n");
        script.append("    } \n } \n");
        // Calling form.submit() from script does not fire onsubmit, so submit is wrapped too; the
        // original is kept and called after the status signal.
        script.append("  form.old_submit_fun = form.submit; \n");
        script.append("  form.submit = function() { \n");
        script.append("  window.status = '" + prefix + "' + getFullyQualifiedID(this) + '" + suffix + "'; \n");
        script.append("  window.status=''; \n");
        script.append("  this.old_submit_fun();\n");
        script.append("} \n } \n");
        return script.toString();
    }

    /** Declares a function to return the active element in a document. */
    public static String getActiveElementScript() {
        StringBuffer script = new StringBuffer();
        script.append("function getActiveElement(doc) { \n");
        // Starts at doc.activeElement and, while that is a frame or iframe, descends into the
        // frame's document, returning the innermost focused element.
        script.append("  var active = doc.activeElement; \n");
        script.append("  var tag = active.tagName.toLowerCase(); \n");
        script.append("  while (tag == 'frame' || tag == 'iframe') { \n");
        script.append("    doc = active.contentWindow.document; \n");
        script.append("    active = doc.activeElement; \n");
        script.append("    tag = active.tagName.toLowerCase(); \n");
        script.append("  } \n");
        script.append("  return active; \n");
        script.append("} \n");
        return script.toString();
    }

    /** Declares a function to return the fully-qualified ID of an element. */
    public static String getFullyQualifiedIdScript() {
        StringBuffer script = new StringBuffer();
        script.append("function getFullyQualifiedID(element) { \n");
        script.append("  var id = element.id; \n");
        script.append("  if (typeof(id) == 'object') { \n");
        script.append("    id = element.attributes['id'].nodeValue; \n");
        script.append("  } \n");
        // Walks up through parent windows: at the top window, or with no parentWindow, the bare id
        // is returned; otherwise the frame element's qualified ID is prefixed with '->', e.g.
        // "outer->form1".
        script.append("  var pWin = element.ownerDocument.parentWindow; \n");
        script.append("  if (pWin == null || pWin == pWin.top) { \n");
        script.append("    return id; \n");
        script.append("  } else { \n");
        script.append("    return getFullyQualifiedID(pWin.frameElement) + '->' + id; \n");
        script.append("  } \n } \n");
        return script.toString();
    }

    /** Overrides the click() method of HTML elements to simulate clicking on links. */
    public static String clickOverrideScript(String onClickFunction) {
        StringBuffer script = new StringBuffer();
        // Applies only where HTMLElement.prototype exists; the new click() dispatches a synthetic
        // mouse click and navigates to this.href unless a handler cancelled the default.
        script.append("if (typeof(HTMLElement.prototype) != 'undefined') { \n");
        script.append("  HTMLElement.prototype.click = function() { \n");
        script.append("  var evt = this.ownerDocument.createEvent('MouseEvents'); \n");
        script.append("  evt.initMouseEvent('click', true, true, this.ownerDocument.defaultView, "
                + "1, 0, 0, 0, 0, false, false, false, false, 0, null); \n");
        script.append("  this.dispatchEvent(evt); \n");
        script.append("  if (!evt.getPreventDefault()) { \n");
        script.append("    window.location = this.href; \n");
        script.append("  } \n } \n } \n");
        return script.toString();
    }
}
