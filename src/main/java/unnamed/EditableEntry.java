/*
 * Writable transaction entry: it declares four setters of its own, and the defaults below forward
 * transaction names to the generic EditableItem setters, for example setAmount to setLimitRule and
 * setPayee to setDescription.
 */
package unnamed;

public interface EditableEntry extends EditableItem, Entity2 {

	public void setStatus(TransactionType3 status);
	
	public void setNote(String note);
	
	public void setTransaction(Labeled transaction);
	
	public void setPostedDate(Bounds date);

	// Names the callers use for the setters above.
	default void setFlags(int flags) { setIndex(flags); }
	default void setCheckNumber(String number) { setTitle(number); }
	default void setPayee(String payee) { setDescription(payee); }
	default void setAmount(Money2 amount) { setLimitRule(amount); }
	default void setTransDate(Bounds date) { setDueDate(date); }
	default void setCategory(Labeled category) { setTransaction(category); }
}
