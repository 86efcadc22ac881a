package unnamed;

import java.net.URL;
import java.util.List;

/**
 * Follows the pages of one site run: which URLs may be followed, and the pages that were read.
 */
public interface PageTracker {
    boolean matchesUrl(URL url);

    void addPage(HtmlRequest request);

    List getPages();

    void clear();

    boolean removePage(HtmlRequest request);
}
