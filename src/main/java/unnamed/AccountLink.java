package unnamed;

/**
 * Provides a data structure consisting of name and description
 * strings, an institution link and an account.
 */
public class AccountLink {

	private final String name;
	
	private final String description;
	
	private final HyperlinkAction2 institution;
	
	private final AccountRecord account;
	
	/**
	 * Fields are final, so they are set only here. Arguments are stored as given, including null.
	 */
	public AccountLink(String name, String description, 
			HyperlinkAction2 institution, AccountRecord account) {
		
		this.name = name;
		this.description = description;
		this.institution = institution;
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public HyperlinkAction2 getInstitution() {
		return institution;
	}

	public AccountRecord getAccount() {
		return account;
	}
	
}
