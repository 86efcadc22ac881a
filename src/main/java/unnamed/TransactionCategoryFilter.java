/*
 * An ArrayFilter that accepts only Entity2 items whose getSortName() equals the stored Labeled
 * category; any other item, including null, is rejected.
 */
package unnamed;

public class TransactionCategoryFilter extends ArrayFilter {
	private Labeled	category;

	public TransactionCategoryFilter(Labeled _category) {
		category = _category;
	}

	public boolean accept(Object item) {
		if (item instanceof Entity2) {
			Entity2 transaction = (Entity2) item;
			return transaction.getSortName().equals(category);
		}
		return false;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("TransactionFilter: Transactions in the category of ");
		// Calls toString on the category, so the category must be non-null here.
		buf.append(category.toString());
		return buf.toString();
	}

	/**
	 * @return Returns the category.
	 */
	public Labeled getCategory() {
		return category;
	}

	/**
	 * @param category The category to set.
	 */
	public void setCategory(Labeled category) {
		this.category = category;
	}
}
