/*
 * Wizard dialog whose Next button, on a PasswordPage, changes the named user's password through
 * the shared AccountManager and then saves it from the page under a progress monitor before
 * advancing.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class ChangePasswordDialog extends WizardDialog {

	public ChangePasswordDialog(Shell parentShell) {
		super(parentShell, new PasswordChangeWizard());
	}

	
	/**
	 * Next advances only from a PasswordPage, and only after the password change below has run; on
	 * any other page the press does nothing here.
	 */
	public void nextPressed() {

		IWizardPage page = getCurrentPage();
		if (page instanceof PasswordPage) {
			changePassword((PasswordPage) page);
			super.nextPressed();
		}
	}

	private void changePassword(final PasswordPage page) {
		
		AccountManager manager = AccountManager.getInstance();
		UserEntry entry = manager.getEntry(page.getUserName());
		manager.changeUserPassword(entry, page.getCurrentPassword(),
				page.getNewPassword());
		
		IRunnableWithProgress pw = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				monitor.beginTask("Changing Password",
						IProgressMonitor.UNKNOWN);
				page.savePassword();
				monitor.done();
			}
		};

		// run(true, false, ...) runs the save on a forked thread that cannot be cancelled;
		// failures are printed and swallowed, so nextPressed still advances afterward.
		try {
			run(true, false, pw);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
	
}
