/*
 * Modal dialog that shows the current user read-only and asks for the password to unlock the
 * program. Unlock checks the password against the preferences and closes the dialog only on a
 * match; otherwise it shows an error and stays open. Closing the window runs the same check, so
 * only the Exit button dismisses the dialog without the password. The password's char copy is
 * zeroed after each check.
 */
package unnamed;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LockDialog extends TitleAreaDialog {
    // Fields
    private Text passwordField;

    ///////////
    // Setup //
    ///////////
    public LockDialog(final Shell parentShell) {
        super(parentShell);
    }

    // Create
    public void create() {
        super.create();
        getShell().setText("Program Locked - Monesafe");
        setTitle("Monesafe is Locked");
        // The asterisk refers to the footnote label that buildForm places under the password
        // field.
        setMessage("Monesafe is locked after a period of inactivity* to " +
                "protect your privacy.  Enter your password below to unlock the program.");
    }

    // Create Dialog Area
    public Control createDialogArea(final Composite parent) {
        final Composite composite = (Composite) super.createDialogArea(parent);
        buildForm(composite);
        // Adds a horizontal separator between the form and the button bar.
        final Label noteLabel = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        noteLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        applyDialogFont(composite);
        return composite;
    }

    private void buildForm(final Composite parent) {
        final Composite form = new Composite(parent, SWT.NONE);
        form.setLayoutData(new GridData(GridData.FILL_BOTH));
        final FormLayout layout = new FormLayout();
        // Both margins are converted with the horizontal dialog-unit conversion.
        layout.marginWidth = convertHorizontalDLUsToPixels(7);
        layout.marginHeight = convertHorizontalDLUsToPixels(7);
        form.setLayout(layout);

        final Label userLabel = new Label(form, SWT.NONE);
        userLabel.setText("Current User:");

        final Text userText = new Text(form, SWT.READ_ONLY | SWT.BORDER);
        userText.setText(SessionManager.instance().getPreferences().getName());

        final Label passwordLabel = new Label(form, SWT.NONE);
        passwordLabel.setText("Password:");

        passwordField = new Text(form, SWT.PASSWORD | SWT.BORDER);
        passwordField.setFocus();


        final Label noteLabel = new Label(form, SWT.WRAP);
        noteLabel.setText("* To change how quickly Monesafe locks itself, select 'Security'->'Set Lock Timer'\n" +
                "   from the menu bar.");

        final FormData userLabelData = FormDataUtils.attachTopLeft(null, 0);
        // Centres the label vertically on the user field, overriding the top attachment from
        // attachTopLeft.
        userLabelData.top = new FormAttachment(userText, 0, SWT.CENTER);
        userLabel.setLayoutData(userLabelData);
        final FormData userTextData = FormDataUtils.attachTopRight(null, 0);
        userTextData.left = new FormAttachment(userLabel, 6, SWT.RIGHT);
        userTextData.width = 200;
        userText.setLayoutData(userTextData);

        final FormData passwordLabelData = new FormData();
        passwordLabelData.top = new FormAttachment(passwordField, 0, SWT.CENTER);
        passwordLabelData.left = new FormAttachment(0, 0);
        passwordLabel.setLayoutData(passwordLabelData);
        // The password field sits 6 pixels below the user field, with its left and right edges
        // aligned to that field.
        final FormData passwordData = FormDataUtils.attachTopTo(null, userText, 6, SWT.RIGHT);
        passwordData.left = new FormAttachment(userText, 0, SWT.LEFT);
        passwordField.setLayoutData(passwordData);

        // A 36-pixel gap separates the footnote from the password field.
        final FormData noteData = FormDataUtils.attachTopTo(null, passwordField, 36, SWT.NONE);
        noteData.left = new FormAttachment(0, 0);
        noteLabel.setLayoutData(noteData);
    }

    ///////////////////////////
    // Button Bar of Dialog //
    /////////////////////////
    public void createButtonsForButtonBar(final Composite parent) {
        // Exit uses CANCEL_ID, so it closes the dialog without a password check.
        createButton(parent, IDialogConstants.CANCEL_ID, " Exit Monesafe ", false);
        ((GridLayout) parent.getLayout()).numColumns++;
        ((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;
        final Label label = new Label(parent, SWT.VERTICAL | SWT.SEPARATOR);
        final GridData data = new GridData(12, 12);
        label.setLayoutData(data);
        createButton(parent, IDialogConstants.OK_ID, " Unlock ", true);
    }

    // Ok pressed
    public void okPressed() {
        // The char array is zeroed after the check, whether or not the password matched.
        final char[] password = passwordField.getText().toCharArray();
        if (SessionManager.instance().getPreferences().checkPassword(password))
            super.okPressed();
        else {
            setErrorMessage("Password is incorrect. Please try again");
        }
        Arrays.fill(password, (char) 0);
    }

    /**
     * Closing the window counts as an unlock attempt; with a wrong password the dialog stays open
     * and shows the error.
     */
    public void handleShellCloseEvent() {
        this.okPressed();
    }
}
