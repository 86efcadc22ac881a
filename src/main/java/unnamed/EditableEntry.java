package unnamed;

/**
 * An editable item that is also an Entity2, adding status, note, transaction and posted date.
 */
public interface EditableEntry extends EditableItem, Entity2 {

	public void setStatus(TransactionType3 status);
	
	public void setNote(String note);
	
	public void setTransaction(Labeled transaction);
	
	public void setPostedDate(Bounds date);
}
