package unnamed;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;

/**
 * This class represents the entire add-user wizard.
 * 
 */
public class AddUserWizard extends Wizard implements InstitutionView {

    private AddUserWizardPage userPage;
    private PasswordPage passwordPage;
    private AccountCreatedPage messagePage;
    private ImportDataPage importPage;

    public AddUserWizard() {
        super();
        setWindowTitle("Add User - Monesafe");
        setHelpAvailable(false);
        setNeedsProgressMonitor(true);
    }

    /**
     * Adds the pages that make up this wizard.
     */
    public void addPages() {
        userPage = new AddUserWizardPage("Add User");
        addPage(userPage);

        passwordPage = new PasswordPage("Password", 0);
        addPage(passwordPage);

        messagePage = new AccountCreatedPage("Message");
        addPage(messagePage);

        importPage = new ImportDataPage("Import Data");
        addPage(importPage);
    }

    /**
     * Returns the next page in the sequence. This method provides an opportunity for the next page
     * to be configured with any data gathered in the first page. The import data page needs the
     * user name and password that was supplied through the first page.
     */
    public IWizardPage getNextPage(IWizardPage currentPage) {
        // A new user goes on to the password page and then the message page. An existing user
        // skips both and goes straight to the import page. Every other page returns null, so the
        // message page and the import page are always last.
        if (currentPage == userPage) {
            String userName = userPage.getEmail();
            if (userPage.isNewUser()) {
                passwordPage.setUserName(userName);
                return passwordPage;
            } else {
                // The import page takes the password as a char array, so the text from the first
                // page is converted here.
                char[] password = userPage.getPassword().toCharArray();
                importPage.setCredentials(userName, password);
                return importPage;
            }
        } else if (currentPage == passwordPage) {
            return messagePage;
        }
        return null;
    }

    /**
     * Returns the previous page in the stack. There is no previous page for finishing the account
     * creation page.
     * 
     * @see org.eclipse.jface.wizard.Wizard#getPreviousPage(org.eclipse.jface.wizard.IWizardPage)
     */
    public IWizardPage getPreviousPage(IWizardPage currentPage) {
        // Returning null removes Back once the account has been created.
        if (currentPage == messagePage) {
            return null;
        }
        return super.getPreviousPage(currentPage);
    }

    /**
     * Returns whether this wizard is in a state such that the user can finish the process.
     */
    public boolean canFinish() {
        // Finish is offered only on one of the two final pages, and only when that page reports
        // itself complete.
        IWizardPage currentPage = getContainer().getCurrentPage();
        if (currentPage == messagePage) {
            return messagePage.isPageComplete();
        } else if (currentPage == importPage) {
            return ((WizardPage) importPage).isPageComplete();
        }
        return false;
    }

    /**
     * If the wizard finishes on the import data page, the user's data is imported.
     */
    public boolean performFinish() {
        IWizardPage currentPage = getContainer().getCurrentPage();
        // Finishing from the message page imports nothing. This always returns true, so the wizard
        // closes in both cases.
        if (currentPage == importPage) {
            importPage.importData();
        }
        return true;
    }

    /*
     * Methods required by the InstitutionView interface; most of them do nothing in this wizard.
     */

    public void activate() {
    }

    public void deactivate() {
    }

    public void refresh() {
    }

    public String getTitle() {
        // The view title is the email entered on the first page.
        return userPage.getEmail();
    }

    public void showPasswordTooShort() {
        passwordPage.setErrorMessage("The new password must be at least 6 characters long.");
    }

    public void showPasswordMismatch() {
        passwordPage.setErrorMessage("The new password and its confirmation do not match.");
    }

    public void wipe() {
    }

    public void release() {
    }

    public char[] getPassword() {
        return passwordPage.getNewPassword();
    }

    public char[] getSalt() {
        return passwordPage.getConfirmPassword();
    }

    public char[] getChecksum() {
        return passwordPage.getCurrentPassword();
    }

    public void start() {
    }

    public void stop() {
    }

    public Object getResult() {
        return getContainer();
    }
}
