/*
 * Budget category interned in a static cache by kind and label, so of and create return one shared
 * instance per pair. Equality and ordering compare kind and then label ignoring case, and the
 * month-year cell methods forward to a CellGrid that create may swap on an existing instance.
 * create also overwrites the category and rule of the instance it returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public class TransactionType implements BudgetCategory, CellGrid,
		Comparable {
	
	/**
	 * Searched linearly: indexOf calls lookupKey.equals on each entry.
	 */
	private static final ArrayList cache = new ArrayList();
	/**
	 * A single probe reused for every lookup; of overwrites its label and kind each time.
	 */
	private static final TransactionType lookupKey = new TransactionType("",TransactionType2.EXPENSE, null, null, null);

	private String label;
	private TransactionType2 kind;
	private ItemType category;
	private Money2 rule;

	private CellGrid delegate;

	private TransactionType(String label, TransactionType2 type,
			ItemType cat, Money2 rule, CellGrid grid) {
		this.label = label;
		this.kind = type;
		this.category = cat;
		// A null rule becomes zero here, while setRule stores whatever it is given.
		if (rule != null) {
			this.rule = rule;
		} else {
			this.rule = MoneyParser.ZERO;
		}
		delegate = grid;
	}

	public static TransactionType of(String label, TransactionType2 type) {
		return of(label,type,null);
	}
	/**
	 * Looks up and returns a cached instance of serviceLabel.
	 * 
	 * @param serviceLabel
	 * @param type
	 * @return the category that matches serviceLabel
	 */
	private static TransactionType of(String serviceLabel, TransactionType2 type, CellGrid grid) {
		
		lookupKey.setLabel(serviceLabel);
		lookupKey.kind = type;//these are used by the equals method to determine equality
		// Label and kind must be set first, since equals reads them; "rent" finds a cached "Rent"
		// of the same kind.
		int idx = cache.indexOf(lookupKey);
		if (idx >= 0) {
			TransactionType existing = (TransactionType)cache.get(idx);
			//if a grid was passed in, assume fresh data
			//thus, update this instance
			if (grid != null) {
				existing.delegate = grid;
			}
			return existing;
		} else {
			if (grid == null) {
				grid = new CoordinateMap();
			}
			// New entries start with the default item type and a zero rule; create then replaces
			// both.
			TransactionType created = new TransactionType(serviceLabel, type,
					ItemType.DEFAULT,  MoneyParser.ZERO, grid);
			cache.add(created);
			return created;
		}
	}

	public static TransactionType create(String serviceLabel,
			TransactionType2 type, ItemType cat, Money2 rule, CellGrid grid) {
		
		TransactionType result = of(serviceLabel, type, grid);
		result.setCategory(cat);
		result.setRule(rule);
		return result;
	}

	public Money2 getRule() {
		return this.rule;
	}

	public ItemType getCategory() {
		return this.category;
	}

	public String getLabel() {
		return this.label;
	}

	public TransactionType2 getKind() {

		return this.kind;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object arg) {

		int value = 0;
		Labeled other = (Labeled) arg;

		// Kinds are compared by reference.
		if (other.getKind() == kind) {
			return label.compareToIgnoreCase(other.getLabel());
		} else if (kind == TransactionType2.TRANSFER) {
			value = -1;
		} else if (kind == TransactionType2.INCOME) {
			if (other.getKind() == TransactionType2.TRANSFER) {
				value = 1;
			} else {
				value = -1;
			}
		} else {
			value = 1;
		}
		return value;

	}

	/**
	 * Performs no error checking
	 * 
	 * @param rule
	 */
	public void setRule(Money2 rule) {

		this.rule = rule;
	}

	public void setCategory(ItemType category) {
		this.category = category;
	}

	/**
	 * @param label
	 *            The label to set.
	 */
	public void setLabel(String label) {
		// Changing the label or kind of a cached instance changes which lookups find it.
		this.label = label;
	}

	/**
	 * @param kind
	 *            The type to set.
	 */
	public void setKind(TransactionType2 kind) {
		this.kind = kind;
	}

	/**
	 * Cell reads and writes go straight to the delegate grid.
	 */
	public Money2 cellAt(int month, int year) {
		return delegate.cellAt(month, year);
	}

	public int valueAt(int month, int year) {
		return delegate.valueAt(month, year);
	}

	public Collection getAllCells() {
		return delegate.getAllCells();
	}
	public void setCell(int month, int year, Money2 money) {
		delegate.setCell(month,year,money);
	}

	public void setValue(int month, int year, int code) {
		delegate.setValue(month,year,code);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj instanceof BudgetCategory) {
			BudgetCategory other = (BudgetCategory) obj;
			// Any BudgetCategory with the same kind and the same label, ignoring case, counts as
			// equal.
			if (compareTo(other) == 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {

		StringBuffer buf = new StringBuffer();
		buf.append(kind.toString()).append(": ").append(label);
		return buf.toString();
	}

}
