/*
 * Each match method first asks FormFieldCollector and, only on rejection, runs isScriptLink over a
 * string taken from the element: the href for anchors and areas, the onclick or onmousedown
 * handler for buttons and inputs, and the value for options. isScriptLink also depends on the
 * location of the frame that holds the element.
 */
package unnamed;

import com.jalvito.js.obj.Location;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLAreaElement;
import org.w3c.dom.html.HTMLButtonElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLOptionElement;

/**
 * Widens FormFieldCollector's matching. An element the base rejects can still match through its script
 * text, href or option value.
 */
public class ScriptLinkFilter extends FormFieldCollector {

    public boolean matchesAnchor(HTMLAnchorElement element) {
        boolean isMatch = super.matchesAnchor(element);
        if (!isMatch)
            isMatch = isScriptLink(element.getHref(), element);
        return isMatch;
    }

    public boolean matchesArea(HTMLAreaElement element) {
        boolean isMatch = super.matchesArea(element);
        if (!isMatch)
            return isScriptLink(element.getHref(), element);
        else
            return isMatch;
    }

    public boolean matchesButton(HTMLButtonElement element) {
        boolean isMatch = super.matchesButton(element);
        if (!isMatch) {
            // getAttribute returns an empty string for a missing attribute, so an empty onclick
            // falls back to onmousedown.
            String href = element.getAttribute("onclick").trim();
            if (href.length() == 0)
                href = element.getAttribute("onmousedown");
            return isScriptLink(href, element);
        } else {
            return isMatch;
        }
    }

    public boolean matchesInput(HTMLInputElement element) {
        boolean isMatch = super.matchesInput(element);
        if (!isMatch) {
            String href = element.getAttribute("onclick").trim();
            if (href.length() == 0)
                href = element.getAttribute("onmousedown");
            return isScriptLink(href, element);
        } else {
            return isMatch;
        }
    }

    public boolean matchesOption(HTMLOptionElement element) {
        boolean isMatch = super.matchesOption(element);
        if (!isMatch)
            return isScriptLink(element.getValue(), element);
        else
            return isMatch;
    }

    public boolean isScriptLink(String href, HTMLElement element) {
        // On a page already served over https, nothing matches through this route.
        Location location = (Location)ScriptableNodes.getFrame(element).jsGet_location();
        boolean isSecure = location.getHref().startsWith("https");
        if (isSecure)
            return false;
        // The text is lowercased before the search, so a keyword containing capitals can never
        // match; any occurrence of https matches whatever the keywords are.
        href = href.trim().toLowerCase();
        if (href.indexOf("https") >= 0)
            return true;
        int numKeywords = keywords.length;
        for (int i = 0; i < numKeywords; i++)
            if (href.indexOf(keywords[i]) >= 0)
                return true;

        return false;
    }

    public ScriptLinkFilter(String keywords[], boolean sameServer) {
        super(keywords, sameServer);
    }
}
