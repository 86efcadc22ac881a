/*
 * Callback through which a listener receives a new location as a URL string.
 */
package unnamed;

public interface LocationListener2 {
    public void locationChanged(String url);
}
