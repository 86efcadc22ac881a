package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Shows the transactions in a six-column table and lets the Type cell of the selected row be
 * changed through a read-only combo. Observer updates redraw every row.
 */
public class TransactionTable implements Observer {
  private final Table table;

  private Entity2[] transactions;
  private Comparator comparator;
  private QueryBuilder account;

  public TransactionTable(final Table table) {
    this.table = table;

    final TableColumn c0 = new TableColumn(table, SWT.NONE);
    c0.setText("Trans Date");
    c0.pack();
    final TableColumn c1 = new TableColumn(table, SWT.NONE);
    c1.setText("Post Date");
    c1.pack();
    final TableColumn c2 = new TableColumn(table, SWT.NONE);
    c2.setText("Type");
    c2.setWidth(90);
    final TableColumn c3 = new TableColumn(table, SWT.NONE);
    c3.setText("Chk #");
    c3.setAlignment(SWT.RIGHT);
    c3.pack();
    final TableColumn c4 = new TableColumn(table, SWT.NONE);
    c4.setText("Description");
    c4.setWidth(280);
    final TableColumn c5 = new TableColumn(table, SWT.NONE);
    c5.setText("Amount");
    c5.setAlignment(SWT.RIGHT);
    c5.setWidth(90);

    transactions = Entity2.EMPTY2;

    final TableEditor editor = new TableEditor(table);
    editor.horizontalAlignment = SWT.LEFT;
    editor.grabHorizontal = true;
    editor.minimumWidth = 90;

    // Must match the position of the "Type" column created above (the third column, index 2).
    final int typeColumn = 2;
    
    table.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        // Only one combo editor exists at a time. The previous one is disposed on every selection
        // change.
        final Control control = editor.getEditor();
        if (control != null) {
          control.dispose();
        }
        final TableItem selected = (TableItem) event.item;
        // With no item selected, the old editor stays removed and no new one is made.
        if (selected == null) {
          return;
        }

        final Combo combo = new Combo(table, SWT.DROP_DOWN | SWT.READ_ONLY);
        combo.setItems(TransactionType3.getLabels());
        final String entryText = selected.getText(typeColumn);
        combo.setText(entryText);
        combo.addSelectionListener(new SelectionAdapter() {
          public void widgetSelected(SelectionEvent event) {
            applyTypeChange(editor);
          }
        });
        editor.setEditor(combo, selected, typeColumn);
      }

      private void applyTypeChange(final TableEditor editor) {
        final Combo typeCombo = (Combo) editor.getEditor();
        editor.getItem().setText(typeColumn, typeCombo.getText());

        // The row index points straight into transactions because refresh sorts that array and
        // writes row i from element i. The cast requires every entry to be an EditableEntry.
        final int selectedIndex = table.getSelectionIndex();
        
        final EditableEntry entry =
          (EditableEntry) transactions[selectedIndex];
        // The combo index is used as an index into ALL_TYPES, so the order of getLabels() must
        // match the order of ALL_TYPES.
        final int newType = typeCombo.getSelectionIndex();
        final TransactionType3 status =
          (TransactionType3) TransactionType3.ALL_TYPES.get(newType);
        entry.setStatus(status);

        // account is only set by setData, which must have run before any row can be edited.
        account.replace(entry);

        // Uses the same sign rule as refresh (positive types are shown negated), so the Amount
        // cell agrees with a later redraw.
        Money2 money = entry.getAmount();
        if (entry.getStatus().isPositive()) {
          money = money.negate();
        }
        final String moneyStr = money.toString();
        editor.getItem().setText(5, moneyStr);
      }
    });
  }

  /**
   * syncExec runs the update on the display thread and blocks the caller until it finishes, so
   * update() from another thread waits for the redraw.
   */
  public void refresh() {
    if (!table.isDisposed()) {
      final Display display = table.getDisplay();
      display.syncExec(new Runnable() {
        public void run() {
          int clearIndex = table.getItemCount();
          final int transactionCount = transactions.length;
          // Brings the row count to exactly transactions.length. For example, 5 rows and 3
          // transactions removes rows 3 to 4.
          if (clearIndex <= transactionCount) {
            for (int i = clearIndex; i < transactionCount; ++i) {
              new TableItem(table, SWT.NONE);
            }
          } else {
            table.remove(transactionCount, clearIndex - 1);
          }
          final LabelProvider labels = DateFormats.getPlainFormatter();
          // Sorts the held array in place, which applyTypeChange relies on. A null comparator
          // means natural ordering, so the elements must then be Comparable.
          Arrays.sort(transactions, comparator);
          for (int i = 0; i < transactionCount; ++i) {
            final TableItem item = table.getItem(i);
            final Entity2 transaction = transactions[i];

            final String transDate =
              labels.getLabel(transaction.getTransDate());
            item.setText(0, transDate);

            final String postDate =
              labels.getLabel(transaction.getDataType());
            item.setText(1, postDate);

            final String status = transaction.getStatus().toString();
            item.setText(2, status);

            String checkNumber = transaction.getCheckNumber();
            // A missing check number is shown as an empty cell.
            if (checkNumber == null) {
              checkNumber = "";
            }
            item.setText(3, checkNumber);

            final String description = transaction.getDescription();
            item.setText(4, description);

            Money2 amount = transaction.getAmount();
            if (transaction.getStatus().isPositive()) {
              amount = amount.negate();
            }
            item.setText(5, amount.toString());
          }
        }
      });
    }
  }

  /**
   * The array is kept as passed, not copied, and every refresh reorders it.
   */
  public void setData(final Entity2[] transactions,
                      final QueryBuilder account) {
    this.transactions = transactions;
    this.account = account;
    refresh();
  }

  public void update(final Observable observable, final Object obj) {
    refresh();
  }

  public Comparator getComparator() {
    return comparator;
  }

  /**
   * Changing the comparator resorts and redraws at once.
   */
  public void setComparator(final Comparator comparator) {
    this.comparator = comparator;
    refresh();
  }
}
