/*
 * Session contract: lock and unlock with storage failures, timeout settings, account store,
 * closing, activity state and notifications.
 */
package unnamed;

public interface SessionHandler extends Notifier {

    void setAccountStore(ListFilter listFilter);

    void unlock() throws StorageException;

    void lock() throws StorageException;

    boolean isLocked();

    void setSettings(UpdateResult timeout);

    UpdateResult getSettings();

    void close();

    boolean isActive();
}
