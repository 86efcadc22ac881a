/*
 * Grid node that loads itself on demand: each method except setReference calls load() when loaded
 * is false. It then either forwards the cell call to the wrapped grid or, for advance and retreat,
 * moves root one date step forward or back using reference, and only while expanded.
 */
package unnamed;

import java.util.Collection;

public abstract class AbstractCellGrid extends AbstractTreeNode implements ItemTypeHolder, CellGrid {
    public ItemType reference;
    /**
     * Delegate for all five CellGrid methods; it is read only after the load() check, so load()
     * must leave it non-null.
     */
    public CellGrid grid;
    public String label;

    public ItemType getReference() {
        if (!loaded)
            load();

        return reference;
    }

    public void advance() {
        if (!loaded)
            load();

        if (expanded) {
            root = DateUtil.nextDate(root, reference);
        }
    }

    public void retreat() {
        if (!loaded)
            load();

        if (expanded) {
            root = DateUtil.previousDate(root, reference);
        }
    }

    public void setReference(ItemType reference) {
        this.reference = reference;
    }

    public Money2 cellAt(int x, int y) {
        if (!loaded)
            load();

        return grid.cellAt(x, y);
    }

    public int valueAt(int x, int y) {
        if (!loaded)
            load();

        return grid.valueAt(x, y);
    }

    public void setCell(int x, int y, Money2 cell) {
        if (!loaded)
            load();

        grid.setCell(x, y, cell);
    }

    public void setValue(int x, int y, int value) {
        if (!loaded)
            load();

        grid.setValue(x, y, value);
    }

    public Collection getAllCells() {
        if (!loaded)
            load();

        return grid.getAllCells();
    }

    public abstract int compareTo(Object obj);

    public abstract String getLabel();
}
