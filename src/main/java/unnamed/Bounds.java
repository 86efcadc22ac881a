/*
 * Exposes an integer x, y and width, and is comparable to other bounds.
 */
package unnamed;

public interface Bounds extends Comparable {

    public abstract int getX();

    public abstract int getY();

    public abstract int getWidth();
}
