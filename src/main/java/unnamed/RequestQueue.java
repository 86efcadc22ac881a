package unnamed;

import java.util.List;

import org.w3c.dom.html.HTMLFormElement;

/**
 * The forms and links a crawl still has to submit or follow: the login form first, then the pending ones.
 */
public interface RequestQueue extends TransactionSource2 {
    void addForms(HTMLFormElement[] forms);

    void setSecondaryForm(HTMLFormElement[] forms);

    void prependPending(List forms);

    void appendPending(List forms);

    void setSubmitting(boolean submitting);

    boolean isSubmitting();

    boolean isFormsPrepared();

    boolean hasPendingForms();

    HtmlRequest[] buildRequests();

    void clearPending();

    void clearForms();

    // Names the callers use for the methods above.
    default boolean hasEntries() { return hasPendingForms(); }
    default HtmlRequest[] getEntries() { return buildRequests(); }
    default void addFormElements(HTMLFormElement[] forms) { setSecondaryForm(forms); }
    default void addLinks(List links) { prependPending(links); }
    default void addInputs(List inputs) { appendPending(inputs); }
    default boolean isActive() { return isSubmitting(); }
    default void setActive(boolean active) { setSubmitting(active); }
    default boolean isExhausted() { return isFormsPrepared(); }
    default void clear() { clearPending(); }
    default void reset() { clearForms(); }
}
