/*
 * Listens for account-list changes: only a ChangeEvent of type ACCOUNTS_CHANGED triggers a reload
 * of the panel's combo. The reload runs inside syncExec because widgets may only be touched on the
 * UI thread, and the notifying thread waits until it finishes.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

public final class LoginStateObserver implements Observer {
    public final LoginPanel outer;

    public LoginStateObserver(LoginPanel outer) {
        this.outer = outer;
    }

    public void update(Observable o, Object arg) {
        if (arg instanceof ChangeEvent) {
            ChangeEvent event = (ChangeEvent) arg;
            if (event.getType() == ChangeEvent.ACCOUNTS_CHANGED) {
                outer.getDisplay().syncExec(new Runnable() {
                    public void run() {
                        LoginPanel.reloadEmails(getOuter(LoginStateObserver.this));
                    }
                });
            }
        }
    }

    public static LoginPanel getOuter(LoginStateObserver loginStateObserver) {
        return loginStateObserver.outer;
    }
}
