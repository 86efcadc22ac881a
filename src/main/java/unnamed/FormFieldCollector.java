/*
 * Collects form controls and links from an HTML DOM whose text matches any of a set of keywords,
 * plus a priority channel driven by texts added through addLinkText. The handle methods (inputs,
 * selects, buttons) and addAnchor/addArea append hits to matches, putting priority hits at the
 * front. Anchors and areas whose shown text alone equals a priority text wait in pendingMatches.
 * getMatches drops those pending entries if any href/onclick priority hit was seen, and prepends
 * them otherwise. When duplicates are disallowed, seenValues records each matched text and
 * matchesText rejects a value found there.
 */
package unnamed;

import com.jalvito.dom.util.NodeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLAreaElement;
import org.w3c.dom.html.HTMLButtonElement;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLSelectElement;

public class FormFieldCollector extends FormVisitorAdapter implements LinkFilter, Resettable {

    public String[] keywords;
    /**
     * Hits in visit order, except that priority hits are inserted at index 0.
     */
    public List matches;
    public boolean allowDuplicates;
    /**
     * Created only when duplicates are disallowed and stays null otherwise, which is why clearSeen
     * checks for null.
     */
    public Set seenValues;
    /**
     * Trimmed, non-empty priority texts, compared ignoring case against option text, link text and
     * href/onclick strings.
     */
    public List linkTexts;
    /**
     * Anchors and areas whose shown text equals a priority text but whose href/onclick string did
     * not; getMatches resolves them.
     */
    public List pendingMatches;
    /**
     * Set once any anchor or area matched a priority text through its href/onclick string; only
     * reset2 clears it.
     */
    public boolean priorityFound;

    /**
     * Constructs a FormFieldCollector with keywords.
     * 
     * @param keywords the keywords to match
     */
    public FormFieldCollector(String[] keywords, boolean allowDuplicates) {

        this.keywords = keywords;
        this.allowDuplicates = allowDuplicates;
        matches = new ArrayList();
        if (!allowDuplicates){
            seenValues = new HashSet();
        }
        linkTexts = new ArrayList();
        pendingMatches = new ArrayList();
        priorityFound = false;
    }

    /**
     * Call after the visit: pending [A] with matches [X, Y] and no priority hit gives [A, X, Y];
     * with a priority hit the result stays [X, Y] and A is dropped. The returned list is the
     * matches field itself.
     */
    public List getMatches() {
        if (priorityFound) {
            pendingMatches.clear();
        } else {
            matches.addAll(0, pendingMatches);
        }
        return matches;
    }

    public void handleInput(HTMLInputElement node) {

        if (matchesInput(node)) {
            matches.add(node);
        }
    }

    public boolean matchesInput(HTMLInputElement node) {

        // Only submit, button and image inputs supply text; any other type is tested with the
        // empty string.
        String value = "";
        String type = node.getType().toLowerCase();
        if (type.equals("submit") || type.equals("button")) {
            value = node.getValue().trim();
        } else if (type.equals("image")) {
            value = node.getAlt().trim();
            if (value.length() == 0) {
                // An image input with no alt text falls back to its src with entities decoded.
                value = XmlUtil.decodeEntities(node.getSrc());
            }
        }

        return matchesText(value);
    }

    public void handleSelect(HTMLSelectElement node) {
        HTMLCollection options = node.getOptions();
        int length = options.getLength();
        for (int i = 0; i < length; i++) {
            HTMLOptionElement option = (HTMLOptionElement) options.item(i);
            // Each priority option is inserted at index 0, so priority options P1 then P2 end up
            // as [P2, P1, ...]; they skip the keyword and duplicate checks.
            if (isPriorityOption(option)) {
                matches.add(0, option);
            } else if (matchesOption(option)) {
                matches.add(option);
            }
        }
    }

    private boolean isPriorityOption(HTMLOptionElement option) {
        return isPriorityText(option.getText());
    }

    private boolean isPriorityText(String text) {
        // Linear scan using whole-string equality ignoring case, not substring matching.
        for (Iterator iter = linkTexts.iterator(); iter.hasNext();) {
            String priorityText = (String) iter.next();
            if (text.equalsIgnoreCase(priorityText)) {
                return true;
            }
        }
        return false;
    }

    public boolean matchesOption(HTMLOptionElement option) {
        return matchesText(option.getText());
    }

    public void handleButton(HTMLButtonElement node) {
        if (matchesButton(node)) {
            matches.add(node);
        }
    }

    public boolean matchesButton(HTMLButtonElement node) {
        String value = "";
        boolean matched = false;
        String type = node.getType().toLowerCase();
        // Only submit and button types qualify; the trimmed value is tried first and the title
        // only when the value does not match.
        if (type.equals("submit") || type.equals("button")) {
            matched = matchesText(node.getValue().trim());
            if (!matched) {
                matched = matchesText(node.getTitle());
            }
        }
        return matched;
    }

    public boolean addAnchor(HTMLAnchorElement anchor) {

        // A priority hit by href/onclick goes to the front and skips keyword matching; otherwise
        // the anchor is kept only if its text matches a keyword.
        boolean matched = checkAnchorPriority(anchor);
        if (matched) {
            matches.add(0, anchor);
        } else {
            matched = matchesAnchor(anchor);
            if (matched) {
                matches.add(anchor);
            }
        }
        return matched;
    }

    private boolean checkAnchorPriority(HTMLAnchorElement anchor) {
        // Uses the anchor text with spaces collapsed, falling back to NodeUtils.getAnchorImageText
        // when that is empty.
        String text = XmlUtil.collapseSpaces(NodeUtils.getAnchorText(anchor));
        if (text.length() == 0) {
            text = NodeUtils.getAnchorImageText(anchor);
        }
        boolean linkTextMatch = isPriorityText(text);
        // href and onclick are joined as "href / onclick", and that whole string must equal a
        // priority text ignoring case.
        boolean hrefMatch = isPriorityText(anchor.getHref() + " / " + anchor.getAttribute("onclick"));
        if (hrefMatch) {
            priorityFound = true;
            return true;
        } else {
            if (linkTextMatch) {
                // A text-only priority match is deferred rather than promoted, and false is
                // returned so the caller still tries keyword matching.
                pendingMatches.add(anchor);
            }
            return false;
        }
    }

    public boolean matchesAnchor(HTMLAnchorElement anchor) {
        String text = XmlUtil.collapseSpaces(NodeUtils.getAnchorText(anchor));
        if (text.length() == 0) {
            text = NodeUtils.getAnchorImageText(anchor);
        }
        return matchesText(text);
    }

    public boolean addArea(HTMLAreaElement area) {

        boolean matched = checkAreaPriority(area);
        if (matched) {
            matches.add(0, area);
        } else {
            matched = matchesArea(area);
            if (matched) {
                matches.add(area);
            }
        }
        return matched;
    }

    private boolean checkAreaPriority(HTMLAreaElement area) {

        // The priority check uses alt text, or title when alt is empty, while matchesArea uses alt
        // only.
        String text = area.getAlt();
        if (text.length() == 0) {
            text = area.getTitle();
        }
        boolean linkTextMatch = isPriorityText(text);
        boolean hrefMatch = isPriorityText(area.getHref() + " / " + area.getAttribute("onclick"));
        if (hrefMatch) {
            priorityFound = true;
            return true;
        } else {
            if (linkTextMatch) {
                pendingMatches.add(area);
            }
            return false;
        }
    }

    public boolean matchesArea(HTMLAreaElement area) {
        return matchesText(area.getAlt());
    }

    public boolean matchesText(String value) {

        if (value == null) {
            return false;
        }
        // With duplicates disallowed, a value found in seenValues is rejected before any
        // normalization.
        if (!allowDuplicates && seenValues.contains(value)) {
            return false;
        }
        // The value is XML-escaped, stripped of diacritics and space-collapsed before being tested
        // against the keywords; on a match that normalized text is recorded.
        String matchText = XmlUtil.escapeXml(value);
        matchText = XmlUtil.stripDiacritics(matchText);
        matchText = XmlUtil.collapseSpaces(matchText);
        boolean result = HtmlUtil.matchesAny(matchText, keywords, false);
        if (!allowDuplicates && result) {
            seenValues.add(matchText);
        }
        return result;
    }

    /**
     * Clears per-page results but keeps keywords, linkTexts and seenValues; call clearSeen as well
     * to forget matched values.
     */
    public void reset2() {
        matches.clear();
        pendingMatches.clear();
        priorityFound = false;
    }

    /** Clears the set of previously-seen values. */
    public void clearSeen() {
        if (seenValues != null) {
            seenValues.clear();
        }
    }

    public void addLinkText(String text) {
        // Blank text is ignored after trimming.
        String linkText = text.trim();
        if (linkText.length() > 0) {
            linkTexts.add(linkText);
        }
    }
}
