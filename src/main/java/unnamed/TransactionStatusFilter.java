package unnamed;

public class TransactionStatusFilter extends ArrayFilter {

	private int mask;

	private boolean include;

	public TransactionStatusFilter(int mask, boolean include) {
		this.mask = mask;

		this.include = include;
	}

	/**
	 * Matches only when every bit of mask is set, and include false inverts that. Non-Item
	 * elements are always rejected.
	 */
	public boolean accept(Object element) {
		if (element instanceof Item) {
			boolean match = (((Item) element).getFlags() & mask) == mask;

			return include ? match : !match;
		}

		return false;
	}

	public String toString() {
		return "Transaction Status Filter";
	}
}
