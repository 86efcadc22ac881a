package unnamed;

/**
 * A crawl's queues: the requests still to make, the forms to retry, and the form editor that fills them.
 */
public interface AccountEntry2 {
    RequestQueue getSeedQueue();

    FormRequestQueue getRetryQueue();

    FormEditor getFetcher();
}
