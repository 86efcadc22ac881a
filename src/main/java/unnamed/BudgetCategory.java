package unnamed;

/**
 * A budget category: a Labeled transaction category with its budget amount (rule), its frequency, and the monthly
 * totals of its grid.
 */
public interface BudgetCategory extends Labeled, CellGrid {
    Money2 getRule();

    ItemType getCategory();

    default String getName() {
        return getLabel();
    }
}
