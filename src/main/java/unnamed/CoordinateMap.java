/*
 * A sparse grid that stores only the cells holding data, as GridCell entries in one list kept
 * sorted by GridCell's natural ordering so that every lookup, insert and removal can use
 * Collections.binarySearch. Reads of absent cells return 0 for the count and MoneyParser.ZERO for
 * the money value. Writes create an entry on demand. A zero count removes the entry. All lookups
 * reuse the single mutable searchKey, which each search rewrites with the wanted row and column
 * before searching.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CoordinateMap implements CellGrid {

    /**
     * Sorted by GridCell ordering; binarySearch results are only meaningful while that order
     * holds.
     */
    private List entries;

    /**
     * Shared probe object; findEntry and removeEntry overwrite its row and column on every call
     * instead of allocating a key.
     */
    private GridCell searchKey;

    public CoordinateMap() {
        this.entries = new ArrayList();
        this.searchKey = new GridCell(0, 0);
        searchKey.setCount(0);
        searchKey.setValue(MoneyParser.ZERO);
    }

    @Override
    public int valueAt(int row, int column) {
        GridCell entry = findEntry(row, column, false);
        return entry == null ? 0 : entry.getCount();
    }

    @Override
    public Money2 cellAt(int row, int column) {
        GridCell entry = findEntry(row, column, false);
        return entry == null ? MoneyParser.ZERO : entry.getValue();
    }

    @Override
    public void setValue(int row, int column, int value) {
        // A zero count deletes the whole entry, including any money value stored with it.
        if(value == 0)
            removeEntry(row, column);
        else
            findEntry(row, column, true).setCount(value);
    }

    @Override
    public void setCell(int row, int column, Money2 cell) {
        // A zero value never creates an entry; it only clears the value of one that already
        // exists.
        if(!cell.equals(MoneyParser.ZERO))
            findEntry(row, column, true).setValue(cell);
        else {
            GridCell entry = findEntry(row, column, false);
            if(entry != null) entry.setValue(cell);
        }
    }

    @Override
    public Collection getAllCells() { return entries; }

    /**
     * Inserts a new entry into the map.
     *
     * @param entry the entry to insert
     */
    public void insertEntry(GridCell entry) {
        // An entry comparing equal to an existing one replaces it in place, so duplicates never
        // accumulate.
        int index = Collections.binarySearch(entries, entry);
        if(index < 0)
            entries.add(-(index+1), entry);
        else
            entries.set(index, entry);
    }

    private GridCell findEntry(int row, int column, boolean create) {
        searchKey.setRow(row);
        searchKey.setColumn(column);

        // A miss returns -(insertion point)-1, so -(index+1) is where the key belongs. For
        // example, if the key sorts between positions 1 and 2, the search returns -3 and -(-3+1)
        // gives 2.
        int index = Collections.binarySearch(entries, searchKey);
        if(index < 0) {
            // Entry not found.  If we want to create the entry, do it here,
            // then return it
            if(create) {
                GridCell entry = new GridCell(row, column);
                entries.add(-(index+1), entry);
                return entry;
            }
            else
                return null;
        }
        else
            return (GridCell) entries.get(index);
    }

    private GridCell removeEntry(int row, int column) {
        searchKey.setRow(row);
        searchKey.setColumn(column);

        int index = Collections.binarySearch(entries, searchKey);
        if(index >= 0)
            return (GridCell) entries.remove(index);
        else
            return null;
    }
}
