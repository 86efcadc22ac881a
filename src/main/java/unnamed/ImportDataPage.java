package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Last page for a user who already has an account at the vendor: on Finish the user is added on this computer,
 * the licence is checked with the vendor's server, and the user is logged in.
 */
public class ImportDataPage extends WizardPage {
    private String email;
    private char[] password;

    public ImportDataPage(String name) {
        super(name);
        setTitle("Existing Account");
        setDescription("Add your existing account to this computer.");
    }

    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new FillLayout());
        Label label = new Label(composite, SWT.WRAP);
        label.setText("Click Finish to add your account to this computer and log in.");
        setControl(composite);
    }

    public void setCredentials(String email, char[] password) {
        this.email = email;
        this.password = (char[]) password.clone();
    }

    /** Adds the user and logs in; tells the user when the vendor's server refuses the licence. */
    public boolean importData() {
        AccountManager manager = AccountManager.getInstance();
        UserEntry entry = manager.findEntry(email);
        boolean done = manager.unlockAndLogin(entry, password);
        if (!done) {
            MessageDialog.openError(getShell(), "Existing Account",
                    "Your account could not be added: it is not registered for this program.");
        }
        return done;
    }
}
