package unnamed;

/**
 * A mutable entry. Several setters write inherited fields under other names, listed at each one.
 */
public abstract class EditableEntryBase extends AbstractEntry implements EditableEntry {

	public EditableEntryBase(TransactionType3 type, int index, String title,
			String description, String note, Labeled transaction, Bounds value,
			Bounds date, Money2 rule) {
		super(type, index, title, description, note, transaction, value, date, rule);
	}

	/**
	 * @param index The index to set.
	 */
	public void setIndex(int index) {
		this.sequence = index;
	}

	/**
	 * @param transaction The transaction to set.
	 */
	public void setTransaction(Labeled transaction) {
		// The transaction is stored in scope.
		super.scope = transaction;
	}

	/**
	 * @param rule The rule to set.
	 */
	public void setLimitRule(Money2 rule) {
		// The rule is stored in source.
		super.source = rule;
	}

	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.address = description;
	}

	/**
	 * @param title The title to set.
	 */
	public void setTitle(String title) {
		this.name = title;
	}

	/**
	 * @param note The note to set.
	 */
	public void setNote(String note) {
		// The note is stored in name2.
		this.name2 = note;
	}

	/**
	 * @param postedDate The postedDate to set.
	 */
	public void setPostedDate(Bounds postedDate) {
		// The posted date is stored in value.
		this.value = postedDate;
	}

	/**
	 * @param dueDate The dueDate to set.
	 */
	public void setDueDate(Bounds dueDate) {
		this.kind = dueDate;
	}

	/**
	 * @param status The status to set.
	 */
	public void setStatus(TransactionType3 status) {
		// The status is stored in kind2.
		this.kind2 = status;
	}

}
