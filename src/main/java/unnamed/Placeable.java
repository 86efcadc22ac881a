/*
 * A comparable item with a label and Bounds that can redo its layout.
 */
package unnamed;

public interface Placeable extends Comparable {

    public abstract void relayout();

    public abstract String getLabel();

    public abstract Bounds getBounds();
}
