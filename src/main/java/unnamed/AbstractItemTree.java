package unnamed;

import java.util.Observer;

/**
 * A ledger account: id, display name, account number, balance and active flag, its transactions kept by its item
 * source, and its range of dates. Changes to its transactions are published with the account as the owner.
 */
public abstract class AbstractItemTree implements QueryBuilder {
    public int id;
    public ItemFilter source;
    private String name;
    private String number;
    private Money2 balance;
    private boolean active;
    private final DateRange dates;
    private final ObservableValue observers = new ObservableValue(this);

    public AbstractItemTree(int id, String name, String number, Money2 balance, boolean active, ItemFilter source,
            DateRange dates) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.balance = balance;
        this.active = active;
        this.source = source;
        this.dates = dates;
        if (dates instanceof HitCounter) {
            ((HitCounter) dates).attach(this);
        }
    }

    public int getType() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        observers.publishCodeWithPayload(ChangeEvent.CHANGED, this);
    }

    public String getDescription() {
        return number;
    }

    public void setDescription(String number) {
        this.number = number;
        observers.publishCodeWithPayload(ChangeEvent.CHANGED, this);
    }

    public Money2 getCategory() {
        return balance;
    }

    public void setCategory(Money2 balance) {
        this.balance = balance;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    private static Entity2[] toEntities(Item[] items) {
        Entity2[] entities = new Entity2[items.length];
        System.arraycopy(items, 0, entities, 0, items.length);
        return entities;
    }

    public Entity2[] getTransactions(Bounds start, Bounds end) {
        return toEntities(source.getItemsBetween(start, end));
    }

    public Entity2[] getAll() {
        return toEntities(source.getAllItems());
    }

    public boolean addTransaction(Entity2 entry) {
        boolean done = source.isIncluded(entry);
        observers.publishCodeWithPayload(ChangeEvent.ITEM_ADDED, entry);
        return done;
    }

    public boolean removeTransaction(Entity2 entry) {
        boolean done = source.isExcluded(entry);
        observers.publishCodeWithPayload(ChangeEvent.ITEM_REMOVED, entry);
        return done;
    }

    public boolean replace(Entity2 entry) {
        boolean done = source.isHidden(entry);
        observers.publishCodeWithPayload(ChangeEvent.ITEM_FLAGGED, entry);
        return done;
    }

    public void dispose() {
        source.getSelectedItems();
    }

    public Bounds getStartDate() {
        return dates.getStartDate();
    }

    public Bounds getEndDate() {
        return dates.getEndDate();
    }

    public int getStartMonth() {
        return dates.getStartMonth();
    }

    public void setStartDate(Bounds bounds) {
        dates.setStartDate(bounds);
    }

    public int getEndMonth() {
        return dates.getEndMonth();
    }

    public void setEndMonth(int endMonth) {
        dates.setEndMonth(endMonth);
    }

    public void setStartMonth(int startMonth) {
        dates.setStartMonth(startMonth);
    }

    public void addObserver2(Observer observer) {
        observers.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        observers.deleteObserver(observer);
    }

    public String toString() {
        return name;
    }
}
