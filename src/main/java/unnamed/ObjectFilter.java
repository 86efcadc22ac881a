/*
 * Accepts single objects and merges an original array with new ones.
 */
package unnamed;

public interface ObjectFilter {
    boolean accept(Object expected);

    Object[] merge(Object[] origs, Object[] news);
}
