/*
 * Records a deleted budget category as a dated, described item; relayout removes the category from
 * the session ledger.
 */
package unnamed;

public class DeleteCategoryAction extends DatedItem {
	private Labeled category;
	
	public DeleteCategoryAction(Labeled category, Bounds monthRange) {
		this.category = category;
		// The month range becomes this item's date.
		super.date = monthRange;
		description = new StringBuffer("Deleted Category: ")
			.append(category.getLabel())
			.toString();
	}
	
	public void relayout() {
		// The cast requires the category to be a BudgetCategory.
		SessionManager.instance().getLedger().getCategories().removeEntry((BudgetCategory) category);
	}
	
	public Labeled getCategory() {
		return category;
	}
}
