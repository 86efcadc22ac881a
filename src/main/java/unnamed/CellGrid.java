/*
 * Grid addressed by column and row that holds both Money2 cells and int values.
 */
package unnamed;

import java.util.Collection;

public interface CellGrid {
    int valueAt(int column, int row);

    Money2 cellAt(int column, int row);

    void setValue(int column, int row, int value);

    void setCell(int col, int row, Money2 cell);

    Collection getAllCells();
}
