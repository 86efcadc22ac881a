package unnamed;

/**
 * Hands out the tag handlers that scan a page, and forgets what they found.
 */
public interface LinkProvider {
    Handler2[] getHandlers();

    void reset();
}
