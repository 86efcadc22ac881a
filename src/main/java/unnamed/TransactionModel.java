package unnamed;

import java.util.List;
import java.util.Observer;

/**
 * The budget: the regular categories, the masked (removed) ones, and the month the budget refers to.
 */
public class TransactionModel implements EntrySource {
    private final List entries = new SortedArrayList();
    private final List masked;
    private Bounds root = CalendarDate.TODAY;
    private final ObservableValue observers = new ObservableValue(this);

    public TransactionModel(List masked) {
        this.masked = masked;
    }

    /** Adds the categories that statements and transactions fall back on. */
    public static void addDefaultCategories(EntrySource source) {
        source.addEntry(TransactionType.of("Miscellaneous", TransactionType2.EXPENSE));
        source.addEntry(TransactionType.of("Other", TransactionType2.INCOME));
    }

    public synchronized BudgetCategory[] getEntries() {
        return (BudgetCategory[]) entries.toArray(new BudgetCategory[entries.size()]);
    }

    public Bounds getRoot() {
        return root;
    }

    public void setRoot(Bounds root) {
        this.root = root;
    }

    public void addEntry(BudgetCategory entry) {
        synchronized (this) {
            if (entries.contains(entry)) {
                return;
            }
            entries.add(entry);
            masked.remove(entry);
        }
        observers.publishCodeWithPayload(ChangeEvent.ADDED, entry);
    }

    /** Removes the category; it is kept among the masked ones, so an undo can bring it back. */
    public void removeEntry(BudgetCategory entry) {
        synchronized (this) {
            if (!entries.remove(entry)) {
                return;
            }
            masked.add(entry);
        }
        observers.publishCodeWithPayload(ChangeEvent.CATEGORY_REMOVED, entry);
    }

    public synchronized BudgetCategory[] getChildren() {
        return (BudgetCategory[]) masked.toArray(new BudgetCategory[masked.size()]);
    }

    public void addObserver2(Observer observer) {
        observers.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        observers.deleteObserver(observer);
    }
}
