/*
 * Scans a frame's page for links matching the contact-link keywords, expands each match into HTML
 * requests, and hands those out one at a time through pollRequest. Each attach replaces the
 * pending queue, while visited keeps every request handed out until detach removes the cookies
 * stored for each of their URLs.
 */
package unnamed;

import com.jalvito.js.obj.Frame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CookieCrawler
        extends DocumentScanner {
    private final PageTracker listener;
    private Map visited;
    private FormFieldCollector cookieSource;
    private List pending;
    private FormSubmissionTracker context;

    public CookieCrawler(Account source, PageTracker listener) {
        this.listener = listener;
        this.visited = new HashMap();
        this.cookieSource = new FormFieldCollector(BankingKeywords.CONTACT_LINKS, false);
        // The scanner's only tag handler is an anchor filter feeding cookieSource, so getMatches
        // below sees just the anchors that filter accepted.
        this.tagNodes = new Handler2[1];
        this.tagNodes[0] = new AnchorFilter(new LinkFilter[]{this.cookieSource});

        this.pending = new ArrayList();
        this.context = new FormSubmissionTracker();
    }

    public void attach(Frame frame, HtmlRequest url) {
        this.pending.clear();
        super.attach(frame, url);
        // If the page did not load as HTML, pending stays empty after the clear above.
        if (!this.htmlLoaded) {
            return;
        }
        List matchingLinks = this.cookieSource.getMatches();
        for (Iterator iter = matchingLinks.iterator(); iter.hasNext(); ) {
            Object link = iter.next();
            List collected = DefaultUrls.collectRequests(link, this.context, this.listener);

            for (Iterator iter2 = collected.iterator(); iter2.hasNext(); ) {
                HtmlRequest collectedUrl = (HtmlRequest) iter2.next();
                this.pending.add(collectedUrl);
            }
        }
    }

    /**
     * Null entries are skipped, and every non-null request is returned and kept in visited.
     */
    public HtmlRequest pollRequest() {
        HtmlRequest url;
        do {
            // An empty queue yields null; a null entry is discarded and the loop takes the next
            // one.
            if (this.pending.isEmpty()) {
                return null;
            }
            url = (HtmlRequest) this.pending.remove(0);
            if (url != null && this.visited.containsKey(url)) {
                HtmlRequest readUrl = (HtmlRequest) this.visited.get(url);
                // For a request already seen, the stored entry is replaced by the new one when the
                // crawler is active and the two differ by elementsEqual.
                if ((this.active) && (!HtmlRequest.elementsEqual(url, readUrl))) {
                    this.visited.put(url, url);

                    return url;
                }
            }
        } while (url == null);
        this.visited.put(url, url);
        return url;
    }

    public void detach() {
        HttpFetcher client = HttpFetcher.getInstance();

        // Cookies are removed for each visited URL, but the visited map itself is left intact.
        Collection values = this.visited.values();
        for (Iterator iter = values.iterator(); iter.hasNext(); ) {
            HtmlRequest url = (HtmlRequest) iter.next();
            client.removeCookies(url.getUrl());
        }
    }

    public void refresh() {
    }
}
