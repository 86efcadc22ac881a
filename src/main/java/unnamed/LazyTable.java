package unnamed;

import java.util.Collection;

/**
 * Parses source on first access. source is dropped after loading, so each method loads only while
 * delegate is still null.
 */
public class LazyTable implements CellGrid {
  private String source;
  private CellGrid delegate;

  public LazyTable(final String source) {
    this.source = source;
  }

  private void load() {
    delegate = TrackingMetadataXml.parseMetadataList(source);
    source = null;
  }
  
  public int valueAt(final int column, final int row) {
    if (delegate == null) {
      load();
    }
    return delegate.valueAt(column, row);
  }

  public Money2 cellAt(final int column, final int row) {
    if (delegate == null) {
      load();
    }
    return delegate.cellAt(column, row);
  }

  public void setValue(final int column, final int row, final int value) {
    if (delegate == null) {
      load();
    }
    delegate.setValue(column, row, value);
  }

  public void setCell(final int column, final int row,
                       final Money2 cell) {
    if (delegate == null) {
      load();
    }
    delegate.setCell(column, row, cell);
  }
  
  public Collection getAllCells() {
    if (delegate == null) {
      load();
    }
    return delegate.getAllCells();
  }
}
