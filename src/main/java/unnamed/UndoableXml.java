package unnamed;

/**
 * A class that converts an undoable to and from an XML string
 */
public class UndoableXml {
    /**
     * This method parses an XML string representing an undoable
     * and constructs the corresponding undoable.
     * It returns null if the buffer holds no known undoable.
     *
     * @param buffer - the StringBuffer containing xml data
     * @return Placeable - the undoable
     */
    public static Placeable readUndoable(final StringBuffer buffer) {
        // Returns null when the buffer has no undoable element; otherwise the rest of the method
        // probes only the extracted content.
        String udb = XmlUtil.extractBetween(XmlTags.undoableOpenTag, XmlTags.undoableCloseTag, buffer);

        if (udb == null) {
            return null;
        }

        StringBuffer undoableBuffer = new StringBuffer(udb);
        // The probes run in a fixed order and the first one that finds something decides the
        // undoable type. Reminders and transactions hold a budget category of their own, so they
        // are probed before the category.
        Account2 reminder = PeriodicTaskXml.parsePeriodicTask(undoableBuffer);

        if (reminder != null) {
            Bounds bounds = DateXmlCodec.parseDate(undoableBuffer);

            return new DeleteReminderAction(reminder, bounds);
        }

        Entity2 trn = TransactionXml.parseTransaction(undoableBuffer);

        if (trn != null) {
            Bounds bounds = DateXmlCodec.parseDate(undoableBuffer);
            String temp = XmlUtil.extractBetween(XmlTags.internalIdOpenTag, XmlTags.internalIdCloseTag, undoableBuffer);
            // A transaction undoable must carry an internal_id; if the tag is missing, parseInt
            // receives null and throws NumberFormatException.
            int internalId = Integer.parseInt(temp);
            return new DeletedTransaction(trn, internalId, bounds);
        }

        BudgetCategory category = BudgetCategoryXml.parseBudgetCategory(undoableBuffer);

        if (category != null) {
            Bounds bounds = DateXmlCodec.parseDate(undoableBuffer);
            return new DeleteCategoryAction(category, bounds);
        }

        String temp = XmlUtil.extractBetween(XmlTags.descriptionOpenTag, XmlTags.descriptionCloseTag, undoableBuffer);

        if (temp != null) {
            Bounds bounds = DateXmlCodec.parseDate(undoableBuffer);
            return new SkippedReminder(temp, bounds);
        }

        // The id probe runs last, so only a buffer that matched none of the earlier probes becomes
        // a VoidCheckAction.
        temp = XmlUtil.extractBetween(XmlTags.idOpenTag, XmlTags.idCloseTag, undoableBuffer);

        if (temp != null) {
            Bounds bounds = DateXmlCodec.parseDate(undoableBuffer);
            int index = Integer.parseInt(
                XmlUtil.extractBetween(XmlTags.internalIdOpenTag, XmlTags.internalIdCloseTag, undoableBuffer));
            return new VoidCheckAction(temp, index, bounds);
        }

        return null;
    }

    /**
     * This method returns a StringBuffer of an XML string representing the
     * undoable
     *
     * @param undoable - the undoable
     * @return StringBuffer
     */
    public static StringBuffer writeUndoable(final Placeable undoable) {
        StringBuffer buffer = new StringBuffer(XmlTags.undoableOpenTag);
        // The bounds are written first for every type, and each read branch parses them after it
        // has identified the type.
        buffer.append(DateXmlCodec.toXml(undoable.getBounds()));

        // Any other Placeable type is written with its bounds only.
        if (undoable instanceof DeleteCategoryAction) {
            writeFrameUndoable(buffer, (DeleteCategoryAction) undoable);
        } else if (undoable instanceof DeleteReminderAction) {
            writeAccountUndoable(buffer, (DeleteReminderAction) undoable);
        } else if (undoable instanceof DeletedTransaction) {
            writeInternalIdUndoable(buffer, (DeletedTransaction) undoable);
        } else if (undoable instanceof SkippedReminder) {
            writeDescriptionUndoable(buffer, (SkippedReminder) undoable);
        } else if (undoable instanceof VoidCheckAction) {
            writeIdUndoable(buffer, (VoidCheckAction) undoable);
        }

        return buffer.append(XmlTags.undoableCloseTag);
    }

    private static void writeIdUndoable(final StringBuffer buffer,
        final VoidCheckAction undoable) {
        // The check number goes in id and the check index in internal_id; readUndoable reads them
        // back in the same roles.
        buffer.append(XmlTags.idOpenTag).append(undoable.getCheckNumber()).append(XmlTags.idCloseTag);
        buffer.append(XmlTags.internalIdOpenTag).append(undoable.getCheckIndex()).append(XmlTags.internalIdCloseTag);
    }

    private static void writeDescriptionUndoable(final StringBuffer buffer,
        final SkippedReminder undoable) {
        buffer.append(XmlTags.descriptionOpenTag).append(undoable.getName()).append(XmlTags.descriptionCloseTag);
    }

    private static void writeInternalIdUndoable(final StringBuffer buffer,
        final DeletedTransaction undoable) {
        Entity2 trn = undoable.getTransaction();
        int internalId = undoable.getLookupId();
        buffer.append(TransactionXml.formatTransaction(trn));
        // internal_id follows the transaction because the reader requires it whenever a
        // transaction is found.
        buffer.append(XmlTags.internalIdOpenTag).append(internalId).append(XmlTags.internalIdCloseTag);
    }

    private static void writeAccountUndoable(final StringBuffer buffer,
        final DeleteReminderAction undoable) {
        buffer.append(PeriodicTaskXml.formatPeriodicTask(undoable.getReminder()));
    }

    private static void writeFrameUndoable(final StringBuffer buffer,
        final DeleteCategoryAction undoable) {
        buffer.append(BudgetCategoryXml.formatBudgetCategory((BudgetCategory) undoable.getCategory()));
    }
}
