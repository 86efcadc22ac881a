package unnamed;

/**
 * LinkHints for web scouts to automatically navigate accounts
 * and documents.
 *
 */
public interface LinkHints extends LinkProvider {

	/**
	 * Hint for login provider
	 */
	public static final String LOGIN_LINK_HINT = "login_link_hint";

	/** 
	 * Hint for account provider
	 */
	public static final String ACCOUNT_LINK_HINT = "acc_link_hint";

	/**
	 * Hint for transaction provider
	 */
	public static final String TRANS_LINK_HINT = "trans_link_hint";

	/**
	 * Hint for submit provider 
	 */
	public static final String SUBMIT_LINK_HINT = "submit_link_hint";
	
	/**
	 * Ties an account entry to the request that reaches it. The hint keys above name the kinds of
	 * link a scout follows.
	 */
	public void bindLink(AccountEntry2 aek, HtmlRequest request);
	
	public boolean isLinkEnabled();
	
	public boolean isLinkShown();
	
	public boolean isLinkComplete();
	
}
