package unnamed;

import java.util.List;

/**
 * Decides whether a form's name/value pairs may be submitted.
 */
public interface ListFilter {
    boolean accept(List nameValuePairs);
}
