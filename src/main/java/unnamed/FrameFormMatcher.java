/*
 * Specialises Crawler so that, once a linked page has loaded, it resets the crawl queues and
 * picks, from the AccountSelector's pending entries, the one whose source requests hold an element
 * equal to one of the owner's elements. enqueueBatch sets a flag when a batch from the fetcher
 * arrives while work is pending. The next attach consumes that flag, dropping the current page
 * from visited if the frontier link is enabled and shown. The flag is cleared on every attach.
 */
package unnamed;

import com.jalvito.dom.util.NodeUtils;
import com.jalvito.js.obj.Frame;

import org.w3c.dom.html.HTMLElement;

/**
 * A <code>Crawler</code> that, when finishing, selects the account entry
 * whose pages contain the elements of the current request.
 */
public class FrameFormMatcher extends Crawler {

    private boolean pendingRemoval;

    public FrameFormMatcher(Account group, ListFilter filter,
                            ResultListener accumulator,
                            PageTracker pageTracker) {
        super(group, filter, accumulator, pageTracker);
        pendingRemoval = false;
        // The inherited retryQueue is replaced by an AccountSelector built on the same group,
        // accumulator and page tracker; finish later asks it for its pending entries and sets its
        // current one.
        this.retryQueue =
            new AccountSelector(group, accumulator, cookieLog, pageTracker);

    }

    public void attach(Frame frame, HtmlRequest request) {
        super.attach(frame, request);
        if (pendingRemoval) {
            if (frontier.isLinkEnabled() && frontier.isLinkShown()) {
                visited.remove(this.current);
            }
        }
        pendingRemoval = false;
    }

    public void finish() {
        // Only a loaded page with a complete frontier link triggers the reset and matching;
        // frontier.reset runs in every case.
        if (htmlLoaded && frontier.isLinkComplete()) {
            pending.clear();
            retryQueue.reset();
            retryQueue.getCurrent().markDone();
            fetcher.reset();
            fetcher.validate();
            seedQueue.clear();
            seedQueue.reset();
            HTMLElement[] frameInputs = null;
            // Without an owner, or when it gives no elements, or when no candidate matches, the
            // selector keeps its current entry.
            if (owner != null) {
                frameInputs = owner.getElements();
            }
            if (frameInputs != null) {
                AccountEntry found =
                    findMatchingEntry(frameInputs,
                                      retryQueue.getPending());
                if (found != null) {
                    retryQueue.setCurrent(found);
                }
            }
            frontier.bindLink(this, owner);
        }
        frontier.reset();
    }

    private AccountEntry findMatchingEntry(
                        HTMLElement[] elements, AccountEntry[] candidates) {
        for (AccountEntry candidate : candidates) {
            for (Object url : candidate.getSources()) {
                HtmlRequest[] candidateResult =
                        DefaultUrls.requestsFor(url, cookieLog, context);
                for (HtmlRequest req : candidateResult) {
                    HTMLElement[] otherElements = req.getElements();
                    if (anyElementsEqual(elements, otherElements)) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Empty arrays give false, and a pair whose owner documents differ ends the search with false
     * at once, before later pairs are tried.
     */
    private boolean anyElementsEqual(HTMLElement[] lefts,
                                     HTMLElement[] rights) {
        for (HTMLElement left : lefts) {
            for (HTMLElement right : rights) {
                if (left.getOwnerDocument() != right.getOwnerDocument()) {
                    return false;
                }
                if (NodeUtils.elementsEqual(left, right)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void enqueueBatch(TransactionSource2 src) {
        super.enqueueBatch(src);
        if (src == fetcher) {
            if (!pending.isEmpty()) {
                pendingRemoval = true;
            } else {
                pendingRemoval = false;
            }
        } else {
            pendingRemoval = false;
        }
    }
}
