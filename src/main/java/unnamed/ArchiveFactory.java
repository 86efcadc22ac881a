package unnamed;

public class ArchiveFactory {

    /**
     * Returns the archive implementation for the given format, or null if the format is unknown.
     */
    public static Session create(UserEntry account, String format) throws Exception {
        Session session;

        // "1.0" wraps a ZipPersistentStore, while "zip-1.0" builds ZipDataStore straight from the
        // account. A null format also yields null.
        if (format != null) {
            if (format.equals("1.0")) {
                PersistentStore store = new PersistentStore(account);
                session = new ZipDataStore(store, account);
                // The zip store now holds the data; the old store no longer follows the account.
                account.removeObserver(store);
            } else if (format.equals("zip-1.0")) {
                session = new ZipDataStore(account);
            } else
                session = null;
        } else {
            session = null;
        }

        return session;
    }

}
