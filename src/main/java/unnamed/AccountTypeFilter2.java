package unnamed;

public class AccountTypeFilter2 extends ArrayFilter {

	private TransactionType3 accountType;
	private boolean include;

	public AccountTypeFilter2(TransactionType3 accountType, boolean include) {
		this.accountType = accountType;
		this.include = include;
	}

	public boolean accept(Object obj) {
		// Objects that are not Entity2 are always rejected, whatever include is set to.
		if (obj instanceof Entity2) {
			boolean result = ((Entity2) obj).getFolder() == accountType;
			if (include) return result;
			return !result;
		}
		return false;
	}

}
