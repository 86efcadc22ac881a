/*
 * Builds a wizard page that collects an email address, license consent, and either a new-account
 * choice or an existing password. createControl lays out the widgets with FormLayout and wires
 * them so that any edit of the email or password text, toggle of the license checkbox, or switch
 * between the two radios calls validateInput. validateInput copies the widget values into the
 * output fields, shows at most one error message, and marks the page complete only when every
 * check passes. The getters return the values copied by the most recent validation, which need not
 * have been a passing one.
 */
package unnamed;

import java.net.URL;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Wizard page for adding a new user.  This version asks for the user's email address.
 */
public class AddUserWizardPage extends WizardPage {
    /**
     * Only one of these messages shows at a time: validateInput picks the first failing check in
     * the order email format, uniqueness, license, password.
     */
    private static final String INVALID_EMAIL_MSG = "Please enter a valid email address.";
    private static final String DUPLICATE_EMAIL_MSG = "This email address already exists on this computer.";
    private static final String LICENSE_NOT_AGREED_MSG = "You must read and agree to the Ledgerbox License.";
    private static final String PASSWORD_REQUIRED_MSG = "A valid password is required";
    private static final String EMAIL_USAGE_NOTE = "* Your email address is only used to send you your password if you should forget it.";

    private Text emailText;
    private Button licenseCheckbox;
    private Text passwordText;

    // output
    private String email;
    private boolean licenseAccepted;
    /**
     * True while the new-user radio is selected. It starts true to match that radio's initial
     * selection, and it decides whether a password is required.
     */
    private boolean newUser;
    private String password;

    public AddUserWizardPage(String pageName) {
        super(pageName);
        setTitle("Add Ledgerbox User");
        setDescription("Enter your email address below and read and agree to the Ledgerbox License.");
        // The page starts incomplete, so the wizard cannot advance until a validation pass
        // succeeds. No validation runs until the user changes a field.
        setPageComplete(false);

        newUser = true;

        // initialize outputs
        email = "";
        // With email, these empty defaults keep the getters from returning null if no validation
        // ever runs.
        password = "";
        licenseAccepted = false;
    }

    public void createControl(Composite parent) {
        Composite panel = new Composite(parent, SWT.NULL);
        setControl(panel);

        FormLayout fillLayout = new FormLayout();
        fillLayout.marginWidth = 6;
        fillLayout.marginHeight = 6;
        panel.setLayout(fillLayout);

        // Email fields

        Label emailPrompt = new Label(panel, SWT.NULL);
        emailPrompt.setFont(JFaceResources.getBannerFont());
        emailPrompt.setText("Email Address");

        // email address
        emailText = new Text(panel, SWT.BORDER | SWT.SINGLE);
        emailText.setFocus();

        // license agreement reference

        licenseCheckbox = new Button(panel, SWT.CHECK);
        licenseCheckbox.setFont(JFaceResources.getBannerFont());
        licenseCheckbox.setText("I have read and I agree to the ");

        ImageHyperlink licenseLink = new ImageHyperlink(panel, SWT.NULL);
        licenseLink.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_BLUE));
        licenseLink.setUnderlined(true);
        // The hyperlink's handler opens the license with the system's default program. It prefers
        // a license.html found on the class path and falls back to the web address when none is
        // found.
        SwtUtils.configureLink(licenseLink, new HyperlinkAction2("Ledgerbox License Agreement", null, "") {
            public void linkActivated(HyperlinkEvent e) {
                // use the bundled license if it exists

                String url = "http://www.ledgerbox.example/Ledgerbox/ledgerboxlicense.htm";

                URL targetURL = AddUserWizardPage.class.getClassLoader().getResource("license.html");
                if (targetURL != null)
                    url = targetURL.toString();

                Program.launch(url);
            }
        });

        // email usage note
        Link usageNote = new Link(panel, SWT.WRAP);
        usageNote.setText(EMAIL_USAGE_NOTE + " See our <a>Privacy Policy</a> for complete details.");
        // The one link in the note opens the privacy policy the same way: a bundled file on the
        // class path when present, otherwise the web page.
        usageNote.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // use the bundled privacy policy if it exists

                String url = "http://www.ledgerbox.example/QFX_privacy_policy.htm";
                String fileName = "QFX_privacy_policy.html";

                URL targetURL = AddUserWizardPage.class.getClassLoader().getResource(fileName);
                if (targetURL != null)
                    url = targetURL.toString();

                Program.launch(url);
            }
        });

        // Password box

        Button newUserRadio = new Button(panel, SWT.RADIO);
        newUserRadio.setFont(emailPrompt.getFont());
        // Starting with this radio selected matches newUser's initial true, which is why the
        // password label and field are created disabled.
        newUserRadio.setSelection(true);
        newUserRadio.setText("I am a new Ledgerbox user.");

        Label createAccountHint = new Label(panel, SWT.WRAP);
        createAccountHint.setText("Create a new account.");

        Button existingUserRadio = new Button(panel, SWT.RADIO);
        existingUserRadio.setFont(newUserRadio.getFont());
        existingUserRadio.setText("I already have a Ledgerbox password.");

        Label passwordHint = new Label(panel, SWT.WRAP);
        passwordHint.setText("My password is");
        passwordHint.setEnabled(false);

        passwordText = new Text(panel, SWT.BORDER | SWT.PASSWORD);
        passwordText.setEnabled(false);

        // Tab order covers only the input controls, so the labels, usage note and license
        // hyperlink are skipped by keyboard traversal.
        panel.setTabList(new Control[]
        { emailText, licenseCheckbox, newUserRadio, existingUserRadio, passwordText });

        // arrange email fields
        FormData emailLayout = FormDataUtils.attachTopRight(null, 0);
        // The email field sits 6 pixels right of its prompt and is 300 pixels wide. The prompt is
        // then centered vertically on the field instead of aligned to its top.
        emailLayout.left = new FormAttachment(emailPrompt, 6, SWT.RIGHT);
        emailLayout.width = 300;
        emailText.setLayoutData(emailLayout);

        emailLayout = new FormData();
        emailLayout.left = new FormAttachment(0, 0);
        emailLayout.top = new FormAttachment(emailText, 0, SWT.CENTER);
        emailPrompt.setLayoutData(emailLayout);

        // arrange license fields
        FormData confirmationLayout = FormDataUtils.attachTopTo(null, emailText, 6, SWT.LEFT | SWT.RIGHT);
        confirmationLayout.width = 300;
        usageNote.setLayoutData(confirmationLayout);

        FormData checkboxLayout = FormDataUtils.attachTopTo(null, usageNote, 12, 0);
        checkboxLayout.left = new FormAttachment(emailPrompt, 0, SWT.LEFT);
        licenseCheckbox.setLayoutData(checkboxLayout);

        FormData linkLayout = FormDataUtils.attachLeftTo(null, licenseCheckbox, 0, SWT.CENTER);
        licenseLink.setLayoutData(linkLayout);

        // Password fields

        FormData newUserLayout = FormDataUtils.attachTopTo(null, licenseCheckbox, 24, 0);
        // The radios are indented 18 pixels from the prompt's left edge, and each hint row sits 18
        // more in from its radio.
        newUserLayout.left = new FormAttachment(emailPrompt, 18, SWT.LEFT);
        newUserRadio.setLayoutData(newUserLayout);

        FormData createAccountLayout = FormDataUtils.attachTopTo(null, newUserRadio, 6, 0);
        createAccountLayout.left = new FormAttachment(newUserRadio, 18, SWT.LEFT);
        createAccountHint.setLayoutData(createAccountLayout);

        FormData existingUserLayout = FormDataUtils.attachTopTo(null, createAccountHint, 24, 0);
        existingUserLayout.left = new FormAttachment(newUserRadio, 0, SWT.LEFT);
        existingUserRadio.setLayoutData(existingUserLayout);

        FormData passwordHintLayout = FormDataUtils.attachTopTo(null, existingUserRadio, 9, 0);
        passwordHintLayout.left = new FormAttachment(existingUserRadio, 18, SWT.LEFT);
        passwordHint.setLayoutData(passwordHintLayout);

        FormData passwordLayout = FormDataUtils.attachLeftTo(null, passwordHint, 6, SWT.CENTER);
        passwordLayout.width = 200;
        passwordText.setLayoutData(passwordLayout);

        // event handlers

        SelectionAdapter newUserHandler = new SelectionAdapter() {
            // Both radios share this handler, and it reads newUserRadio rather than the event
            // source, so the result is the same whichever radio fires. Choosing the existing-user
            // radio enables the password label and field and moves focus there; choosing new user
            // disables them. Revalidating is needed because the password rule depends on newUser.
            public void widgetSelected(SelectionEvent e) {
                newUser = newUserRadio.getSelection();
                createAccountHint.setEnabled(newUser);
                passwordHint.setEnabled(!newUser);
                passwordText.setEnabled(!newUser);
                if (!newUser)
                    passwordText.setFocus();
                validateInput();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        };
        newUserRadio.addSelectionListener(newUserHandler);
        existingUserRadio.addSelectionListener(newUserHandler);

        ValidationListener validationHandler = new ValidationListener();
        emailText.addModifyListener(validationHandler);
        licenseCheckbox.addSelectionListener(validationHandler);
        passwordText.addModifyListener(validationHandler);
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // center wizard
            Shell shell = getContainer().getShell();
            // Packing first resizes the shell to its content's preferred size, so the centered
            // bounds are computed from that new size.
            shell.pack();
            shell.setBounds(WidgetUtils.getCenteredBounds(shell));
        }
    }

    // getters for resulting data

    public String getEmail() {
        // Returns the trimmed address from the latest validateInput call, which may be invalid
        // when the page is not complete.
        return email;
    }

    public boolean isLicenseAccepted() {
        return licenseAccepted;
    }

    public String getPassword() {
        // Holds the raw, untrimmed password text, even when the new-user radio is selected and the
        // field is disabled.
        return password;
    }

    public boolean isNewUser() {
        return newUser;
    }

    /**
     * Refreshes all output fields, then returns true and marks the page complete only if all four
     * checks pass. Otherwise it shows the first failing check's message and marks the page
     * incomplete.
     */
    private boolean validateInput() {
        // gather content
        email = emailText.getText().trim();
        password = passwordText.getText();
        licenseAccepted = licenseCheckbox.getSelection();

        // check validity of all fields
        int at = email.indexOf("@");
        int period = email.lastIndexOf(".");

        boolean isEmailValid = (at > 0 && at < period && period < email.length() - 1);
        // Any existing entry for the address in the AccountManager singleton counts as a
        // duplicate. The lookup runs even when the format check has already failed.
        boolean isEmailUnique = AccountManager.getInstance().getEntry(email) == null;
        // A password is required only for an existing user; new users pass with any password text,
        // including empty.
        boolean isPasswordValid = newUser || password.length() > 0;

        if (!isEmailValid) {
            setErrorMessage(INVALID_EMAIL_MSG);
        }
        else if (!isEmailUnique) {
            setErrorMessage(DUPLICATE_EMAIL_MSG);
        }
        else if (!licenseAccepted) {
            setErrorMessage(LICENSE_NOT_AGREED_MSG);
        }
        else if (!isPasswordValid) {
            setErrorMessage(PASSWORD_REQUIRED_MSG);
        }
        else {
            setErrorMessage(null);
            setPageComplete(true);
            return true;
        }
        setPageComplete(false);
        return false;
    }

    /**
     * Listener that validates the page contents when the email address,
     * license accepted and password fields change.
     */
    private class ValidationListener implements ModifyListener, SelectionListener {
        /**
         * Every event funnels into validateInput, so the outcome depends only on the current
         * widget state, not on which control changed.
         */
        public void modifyText(ModifyEvent e) {
            validateInput();
        }

        public void widgetSelected(SelectionEvent e) {
            validateInput();
        }

        public void widgetDefaultSelected(SelectionEvent e) {
            validateInput();
        }
    }
}
