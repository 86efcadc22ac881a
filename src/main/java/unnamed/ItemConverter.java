package unnamed;

/**
 * Turns a transaction into an editable copy.
 */
public class ItemConverter {
    public static EditableEntry toEditable(Entity2 e) {
        MiscellaneousCategory copy = new MiscellaneousCategory(e.getFolder(), e.getFlags(), e.getLabel(), e.getKey(),
                e.getCode(), e.getSortName(), e.getValueType(), e.getDataType(), e.getCategory());
        return copy;
    }
}
