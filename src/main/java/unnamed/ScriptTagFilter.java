package unnamed;

import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.cyberneko.html.HTMLConfiguration;

/**
 * Used to parse an HTML file and find <script> elements.
 * 
 */

public class ScriptTagFilter extends ScriptTagFilter2 {

    /**
     * Creates a new ScriptTagFilter with the specified configuration.
     * 
     * @param config
     *            the configuration used to parse the HTML.
     */
    public ScriptTagFilter(HTMLConfiguration config) {
        super(config, null);
    }

    /**
     * Determines whether the given element is relevant for this filter class. Returns true only
     * when the element's raw name is "SCRIPT"; the attributes are not examined.
     */
    public boolean isScriptTag(QName name, XMLAttributes attributes) {
        // The comparison is case-sensitive, so it relies on the parser reporting element names in
        // upper case. A name such as "script" does not match.
        if (name.rawname.equals("SCRIPT")) {
            return true;
        }
        return false;
    }

    public void loadExternal(String pathToFile) {

    }

    public void loadInline(String contents) {

    }

}
