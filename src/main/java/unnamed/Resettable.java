package unnamed;

import org.w3c.dom.html.HTMLAreaElement;

/**
 * Looks at the areas of an image map, as a LinkFilter looks at anchors.
 */
public interface Resettable {
    boolean addArea(HTMLAreaElement area);
}
