/*
 * A wizard dialog that gates the Next button on work done for the current page. On the account
 * page it either checks license acceptance for a new user or verifies an existing user's
 * credentials in a progress operation. On the password page it runs UserCreationTask. The
 * loginSucceeded flag links both steps: background operations set it through setLoggedIn, and
 * nextPressed advances only when it is true.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class LoginWizardDialog extends WizardDialog {

    private static final String NEW_USER_ERROR = "The email address is not " +
            "valid or a user with this email address already exists.";
    private static final String LOGIN_ERROR =
            "The email address or password did not match any existing user.";
    /**
     * Written from background operations through setLoggedIn and read once run() returns.
     */
    private boolean loginSucceeded;
    private LifecycleComponent userSession;

    public LoginWizardDialog(Shell shell) {
        super(shell, new AddUserWizard());
    }

    /**
     * Pages other than the two handled here never advance.
     */
    public void nextPressed() {
        IWizardPage page = getCurrentPage();
        if(page instanceof AddUserWizardPage) {
            // Cleared first so a success from an earlier attempt cannot carry over.
            loginSucceeded = false;

            AddUserWizardPage accountPage = (AddUserWizardPage) page;

            validateAccountPage(accountPage);

            // Don't open the next page unless the login was a success
            if(loginSucceeded)
                super.nextPressed();
        }
        else if(page instanceof PasswordPage) {
            PasswordPage passwordPage = (PasswordPage) page;
            createUser(passwordPage);
            // Don't open the next page unless the user was created
            if(loginSucceeded)
                super.nextPressed();
        }
    }

    private void validateAccountPage(AddUserWizardPage accountPage) {
        String email = accountPage.getEmail();
        boolean accept = accountPage.isLicenseAccepted();
        boolean newUser = accountPage.isNewUser();
        char[] password = accountPage.getPassword().toCharArray();

        final AccountManager accountManager = AccountManager.getInstance();

        // Verify an existing user account against their information
        if(newUser) {
            if(accept)
                loginSucceeded = true;
        }
        else {
            final String email2 = email;
            final char[] password2 = password;
            IRunnableWithProgress op = new IRunnableWithProgress() {
                @Override
                public void run(IProgressMonitor monitor) {
                    monitor.beginTask("Verifying Existing User and Password",
                            IProgressMonitor.UNKNOWN);
                    try {
                        setLoggedIn(LoginWizardDialog.this,
                                accountManager.onText(email2, password2));
                    } catch (IOException e) {
                        setLoggedIn(LoginWizardDialog.this, false);
                        e.printStackTrace();
                    }
                    monitor.done();
                }
            };

            try {
                // Runs op on a forked thread without cancel support and blocks until it finishes,
                // so loginSucceeded is settled when checked below.
                run(true, false, op);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(!loginSucceeded) {
            if(newUser)
                setErrorMessage(NEW_USER_ERROR);
            else
                setErrorMessage(LOGIN_ERROR);
        }
    }

    /**
     * Nothing here sets the flag to true, so after a normal run it keeps the true value left by
     * the account page step; only a failed run clears it.
     */
    private void createUser(PasswordPage passwordPage) {
        final AccountManager accountManager = AccountManager.getInstance();

        String email = passwordPage.getUserName();

        final LoginWizardDialog wizard = this;
        final PasswordPage page2 = passwordPage;
        final String email2 = email;

        IRunnableWithProgress op = new UserCreationTask(wizard,
                accountManager, email2, page2);

        try {
            this.run(true, false, op);
        } catch (InvocationTargetException e) {
            loginSucceeded = false;
            e.printStackTrace();
        } catch (InterruptedException e) {
            loginSucceeded = false;
            e.printStackTrace();
        }


    }

    /**
     * Stored so UserCreationTask can close this session via getSession once the user is created.
     */
    public void setSession(LifecycleComponent old) {
        userSession = old;
    }


    public InstitutionView getLoginWizard() {
        return (AddUserWizard) this.getWizard();
    }

    /**
     * Static accessor that lets the anonymous operation and UserCreationTask write the private
     * flag.
     */
    public static void setLoggedIn(LoginWizardDialog dialog, boolean loggedIn) {
        dialog.loginSucceeded = loggedIn;
    }

    public static LifecycleComponent getSession(LoginWizardDialog loginWizardDialog) {
        return loginWizardDialog.userSession;
    }


}
