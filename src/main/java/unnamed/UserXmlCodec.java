package unnamed;

/**
 * This class contains methods for reading and writing a user's settings and
 * data as XML.
 */
public class UserXmlCodec {

    // This is set in parseUser(StringBuffer) and read by getKeyIndex(String)
    private static AccountList current;

    /**
     * This parses the xml contents of the user configuration.
     */
    public static DocumentState parseUser(StringBuffer buffer,
            RecordStore store)
    {
        UserData settings = UserDataXml.parseUserData(buffer);

        // The account list stays available to getKeyIndex while the budget,
        // automator and site list are parsed.
        AccountList list = AccountsXml.parseAccounts(buffer, store);
        current = list; // set up static method
        
        EntrySource source = BudgetXml.parseBudget(buffer);
        // if the first account has no budget entry, add one for each account
        AccountRecord[] records = list.getAll();
        if (records.length > 0) {
            boolean found = false;
            AccountRecord record = records[0];
            BudgetCategory[] recs = source.getEntries();
            for (int i = 0; i < recs.length; i++) {
                if (recs[i].getName().equals(record.getName())) {
                    found = true;
                    break;
                }
            }
            if (! found) {
                for (int i = 0; i < records.length; i++) {
                    source.addEntry(TransactionType.of(
                            records[i].getName(), TransactionType2.TRANSFER));
                }
            }
        }
        ItemStore2 automator = AutomatorXml.parseAutomator(buffer);
        SiteRegistry list2 = SiteListXml.parseSiteList(buffer);
        current = null;

        ItemSource sessionState = PreferencesIO.readPreferences(buffer);
        PlaceableRegistry undoables = UndoableXml2.readUndoables(buffer);
        ItemCollection root = BookmarkXml.parseBookmarks(buffer);

        return new ServiceLocator(settings, list, source, automator, list2, 
                sessionState, undoables, root);
    }

    /**
     * Produces and returns xml for the specified {@code DocumentState} instance.
     */
    public static StringBuffer toXml(DocumentState state) {
        StringBuffer buffer = new StringBuffer("<user>").append('\n');
        buffer.append(UserDataXml.buildUserData(state.getSettings())).append(
                '\n');
        buffer.append(AccountsXml.toXml(state.getCookies())).append('\n');
        buffer.append(BudgetXml.formatBudget(state.getQueueState())).append(
                '\n');
        buffer.append(AutomatorXml.toAutomatorXml(state.getHistory())).append(
                '\n');
        buffer.append(SiteListXml.toXml(state.getFilters())).append('\n');
        buffer.append(PreferencesIO
                .writePreferences(state.getSessionState())).append('\n');
        buffer.append(UndoableXml2.writeUndoables(state.getUndoables()))
                .append('\n');
        buffer.append(BookmarkXml.formatBookmarks(state.getRoot())).append('\n');
        buffer.append("</user>").append('\n');
        return buffer;
    }

    /**
     * Returns the type of the account with the given name in the account
     * list currently being parsed. Only valid while {@link #parseUser} runs.
     */
    public static int getKeyIndex(String accountName) {
        AccountRecord[] records = current.getAll();
        AccountRecord r;
        for (int i = 0; i < records.length; i++) {
            r = records[i];
            if (accountName.equals(r.getName())) {
                return r.getType();
            }
        }
        return -1; // no such account
    }
}
