/*
 * Extends Item with setters for index, title, short description, due date and a Money2 rule.
 */
package unnamed;

public interface EditableItem extends Item {
	
	public void setIndex(int index);
	
	public void setTitle(String title);
	
	//short description
	public void setDescription(String comment);
	
	public void setDueDate(Bounds date);
	public void setLimitRule(Money2 money);
	
}
