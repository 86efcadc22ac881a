/*
 * Background operation that creates a user: it looks up the user entry by email, authenticates it
 * with the new password and closes the dialog's stored session on the UI thread. It then saves the
 * password retrieval data, updating the progress task name at each step.
 */
package unnamed;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Widget;

public final class UserCreationTask implements IRunnableWithProgress {
    public final LoginWizardDialog wizard;
    private final AccountManager accountService;
    private final String email;
    private final PasswordPage page;

    public UserCreationTask(LoginWizardDialog wizard, AccountManager accountManager2,
            String email2, PasswordPage page2) {
        this.wizard = wizard;
        accountService = accountManager2;
        email = email2;
        page = page2;
    }

    public void run(IProgressMonitor monitor) {
        monitor.beginTask("Creating new user", IProgressMonitor.UNKNOWN);
        UserEntry userEntry = accountService.findEntry(email);

        monitor.setTaskName("Encrypting your data for the first time.  " +
                "This may take serveral minutes...");
        accountService.authenticateEntry(userEntry, page.getNewPassword());
        monitor.setTaskName("Logging in");

        ((Widget) ((Window) wizard).getShell()).getDisplay().syncExec(new Runnable() {
            public void run() {
                LoginWizardDialog.getSession(wizard).close();
            }
        });

        monitor.setTaskName("Saving password retrieval data");
        page.savePassword();
        monitor.done();
    }
}
