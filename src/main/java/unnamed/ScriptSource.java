/*
 * Declares a source that fetches by string locator or URL into a caller's buffer, and reports
 * script type, language and versions.
 */
package unnamed;

import java.net.URL;

public interface ScriptSource {
    public Object fetch(String locator, StringBuffer data);
    public Object fetch(URL url, StringBuffer data);
    public String getScriptType();
    public String getScriptLanguage();
    public String getScriptVersions();
}
