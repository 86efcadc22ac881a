/*
 * Dated entry, stamped today, that reports an inactive account; relayout marks the account active
 * and adds it to the current session's ledger store.
 */
package unnamed;

public class InactiveAccountItem extends DatedItem {

	public AccountRecord account;

	public InactiveAccountItem(AccountRecord account) {
		this.account = account;
		super.date = CalendarDate.TODAY;
		this.description = new StringBuffer("Inactive Account: ")
				.append(account.getName()).toString();
	}

	public void relayout() {
		account.setActive(true);
		SessionManager.instance().getLedger().getStore().add(account);
	}

	public AccountRecord getAccount() {
		return account;
	}
}
