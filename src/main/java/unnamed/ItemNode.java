package unnamed;

/**
 * An alert node: the date it concerns, its value, its rule (children) and whether it is shown expanded.
 */
public interface ItemNode {
    ItemNode[] EMPTY = new ItemNode[0];

    Bounds getParent();

    Object getValue();

    Choice getChildren();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
