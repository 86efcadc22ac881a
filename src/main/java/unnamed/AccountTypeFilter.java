/*
 * Accepts Labeled objects whose getKind() is the same reference as the stored type, or with
 * matchWhenTrue false those whose kind differs; any other object is rejected in both modes.
 */
package unnamed;

public class AccountTypeFilter extends ArrayFilter {
	
	private boolean matchWhenTrue;
	private TransactionType2 type;

	public AccountTypeFilter(TransactionType2 type) {
		this.type = type;
		matchWhenTrue = true;
	}

	public AccountTypeFilter(TransactionType2 type, boolean matchWhenTrue) {
		this.type = type;
		this.matchWhenTrue = matchWhenTrue;
	}

	public boolean accept(Object obj) {
		if (obj instanceof Labeled) {
			TransactionType2 context = ((Labeled)obj).getKind();
			boolean match = context == type;
			if (!matchWhenTrue) {
				return !match;
			} else {
				return match;
			}
		} else {
			return false;
		}
	}

	public TransactionType2 getType() {
		return type;
	}

	public void setType(TransactionType2 type) {
		this.type = type;
	}

}
