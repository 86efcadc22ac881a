/*
 * A JFace title-area dialog that sets a new password and a security question and answer once the
 * current password is confirmed. createDialogArea builds a form-laid panel with the password panel
 * above the question panel, and the question is prefilled from the session ledger's user data.
 * okPressed checks the new password's length and confirmation, then the current password, then a
 * non-empty question and answer. It then tries to store the retrieval data through AccountManager,
 * falling back to the ledger's user data when that fails. Finally it changes the password and
 * closes the dialog.
 */
package unnamed;

import java.io.IOException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog allowing the user to change the password and security question.
 * The current password must be entered for verification.
 */

public class ChangePasswordDialog2 extends TitleAreaDialog {
	private static final String MSG_CURRENT_PASSWORD_WRONG = "The current password you entered was incorrect.  Please try again.";

	private static final String MSG_PASSWORDS_MISMATCH = "The new password and confirmation password do not match.";

	private static final String MSG_PASSWORD_TOO_SHORT = "New passwords must be at least 6 characters long.";
	/**
	 * Unlike the other messages, this one is shown with setMessage rather than as an error, and
	 * the dialog still closes after it.
	 */
	private static final String MSG_SAVE_FAILED = "Could not save your password retrieval information.  Monesafe will retry the next time you log in";
	private static final String MSG_QUESTION_REQUIRED = "The security question is required and can't be blank.";
	private static final String MSG_ANSWER_REQUIRED = "The security answer is required and can't be blank.";


	// top: password panel
	private PasswordPanel passwordPanel;
	// bottom: security question panel
	private QuestionPanel questionPanel;

	public ChangePasswordDialog2(Shell parent) {
		super(parent);
	}
	
	/**
	 * Sets the title, message and shell text of the dialog.
	 */
	public void create() {
		// super.create() must run first because it builds the shell and title area that setTitle,
		// setMessage and getShell rely on.
		super.create();
		setTitle("Change Password");
		setMessage("Setting a new password and security question to protect your data.");
		getShell().setText("Change Password - Monesafe");
	}

	public Control createDialogArea(Composite container) {
		Composite composite = (Composite) super.createDialogArea(container);
		createPanel(composite);
		Control separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		// The base dialog area lays out its children with GridData, so the separator and the panel
		// both use grid layout data.
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Dialog.applyDialogFont(composite);
		return composite;
	}
	/**
	 * Layout panel which places the password panel and question panel in the
	 * dialog area via Form layout.
	 *
	 * @param parent The parent container for the panel.
	 * @return The new panel.
	 *
	 * @see org.eclipse.swt.layout.FormLayout
	 * @see org.eclipse.swt.layout.FormData
	 */
	public Composite createPanel(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		// Filling both directions lets the panel grow with the dialog when it is resized.
		panel.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
				| GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL));
		
		FormLayout layout = new FormLayout();
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.marginHeight = convertHorizontalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginBottom = 12;
		panel.setLayout(layout);
		
		// top panel: current, new and confirm password
		this.passwordPanel = new PasswordPanel(panel, SWT.NONE, true);
		
		// bottom panel: security question and answer
		this.questionPanel = new QuestionPanel(panel, SWT.NONE);
		// This needs an active session with a ledger, because the user data is read while the
		// dialog is being built.
		questionPanel.setQuestionText(SessionManager.instance().getLedger().getUserData().getQuestion());
		
		Control control = this.passwordPanel;
		// The password panel is pinned to the top-left, and its right edge is attached at 100% so
		// it spans the full form width.
		FormData data = FormDataUtils.attachTopLeft(null, 0);
		data.right = new FormAttachment(100, 0);
		control.setLayoutData(data);
		control = this.questionPanel;
		// The question panel is positioned relative to the password panel with an offset of 24, so
		// it follows the password panel's position and size.
		data = FormDataUtils.attachTopTo(null, this.passwordPanel, 24, SWT.LEFT | SWT.RIGHT);
		control.setLayoutData(data);
		return panel;
	}

	/**
	 * Validates the entries and changes the password if the current password
	 * is correct.
	 */
	public void okPressed() {
		// Each failed check sets an error message and returns, so the dialog stays open for
		// correction; for example, "abcde" (5 chars) fails here.
		char[] newPassword = this.passwordPanel.getNewPassword().toCharArray();
		if (newPassword.length < 6) {
			setErrorMessage(MSG_PASSWORD_TOO_SHORT);
			return;
		}
		char[] confirmedPassword = this.passwordPanel.getConfirmPassword().toCharArray();
		int passwordLength = newPassword.length;
		// The length test inside the loop runs before indexing, so a shorter confirmation cannot
		// overrun. For example, new "secret1" against confirm "secret" fails at i=0 on lengths 7
		// vs 6, and a longer confirmation fails the same way.
		for (int i = 0; i < passwordLength; i += 1) {
			if (confirmedPassword.length != passwordLength || newPassword[i] != confirmedPassword[i]) {
				setErrorMessage(MSG_PASSWORDS_MISMATCH);
				return;
			}
		}
		char[] oldPassword = this.passwordPanel.getCurrentPassword().toCharArray();
		UserEntry preferences = SessionManager.instance().getPreferences();
		AccountManager manager = AccountManager.getInstance();
		// The question and answer are checked only after the current password is verified, so a
		// wrong current password is reported first.
		if (preferences.checkPassword(oldPassword)) {
			boolean saved = false;
			String question = this.questionPanel.getQuestion();
			if (question.length() == 0) {
				setErrorMessage(MSG_QUESTION_REQUIRED);
				return;
			}
			char[] answer = this.questionPanel.getAnswer().toCharArray();
			if (answer.length == 0) {
				setErrorMessage(MSG_ANSWER_REQUIRED);
				return;
			}
			try {
				// If onText succeeds with the old password, onAttribute stores the new password,
				// question and answer, and its result decides saved. Otherwise onText is retried
				// with the new password, and success there counts as saved. An IOException counts
				// as not saved.
				boolean status = manager.onText(preferences.getName(), oldPassword);
				if (status) {
					saved = manager.onAttribute(preferences.getName(), oldPassword, newPassword, question, answer);
				} else {
					status = manager.onText(preferences.getName(), newPassword);
					if (status) {
						saved = true;
					}
				}
			} catch (IOException e) {
				saved = false;
			}
			// When saving failed, the question, answer and old password go into the ledger's user
			// data instead, and the dialog still proceeds to close.
			if (!saved) {
				UserData data = SessionManager.instance().getLedger().getUserData();
				data.setQuestion(this.questionPanel.getQuestion());
				data.setAnswer(this.questionPanel.getAnswer().toCharArray());
				data.setPassword(oldPassword);					
				setMessage(MSG_SAVE_FAILED);
			}
			// The password is changed whether or not the retrieval information was saved.
			manager.changeUserPassword(preferences, oldPassword, newPassword);
			super.okPressed();
		} else {
			// The dialog stays open so the user can re-enter the current password.
			setErrorMessage(MSG_CURRENT_PASSWORD_WRONG);
		}
	}	
}
