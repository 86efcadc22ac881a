/*
 * Builds the login screen: a logo column, a 2-pixel divider and a shadowed form, all placed with
 * FormLayout attachments. The form holds an account combo, a password field, update-on-login and
 * remember-choice checkboxes, two links and a login button. Getters such as getText2, getChars and
 * isUpdateOnLogin may be called off the UI thread; each reads its widget through Display.syncExec
 * into a field and returns a default once the panel is disposed. Pressing Login disables the
 * button, waits until setLoginCallback has supplied a callback, then calls its start(); clear()
 * re-enables the button and shows the wrong-password message.
 */
package unnamed;

import com.jalvito.monesafe.ui.swt.Monesafe;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class LoginPanel extends Composite implements FormField, SelectionListener {
    private static final String INCORRECT_PASSWORD = " Incorrect password. Please try again.";
    /**
     * Body of the dialog that isValid opens; the button labels it names must stay in step with
     * that dialog's buttons.
     */
    private static final String CRASH_WARNING = "If a crash prevented you from logging out of Monesafe, click \"Continue Login\".\n\n" +
            "If you already have another copy of Monesafe running, click \"Cancel\".";
    private Combo emailCombo;
    private Text passwordText;
    private Label errorLabel;
    private Button updateCheckbox;
    private Button rememberCheckbox;
    private Button loginButton;
    /**
     * Supplied by setLoginCallback, possibly from another thread; widgetSelected waits on this
     * panel's monitor until it is non-null.
     */
    private LifecycleComponent callback;
    /**
     * Result slots for the getters below: a Runnable passed to syncExec cannot assign the caller's
     * local variables. So each getter resets its slot to a default, fills it on the UI thread,
     * then returns it.
     */
    private boolean loginConfirmed;
    private char[] password;
    private String email;
    private boolean updateOnLogin;
    private boolean rememberChoice;
    /**
     * Used only by the new-account link, which asks it to open the login wizard.
     */
    private final Monesafe app;

    public LoginPanel(Composite parent, int style, FormToolkit toolkit, Monesafe app) {
        super(parent, style);
        this.app = app;

        // set background to match whatever this is embedded in
        setBackground(parent.getBackground());
        setLayout(new FormLayout());

        Color gold = toolkit.getColors().getColor("RED");

        Composite loginPanel = createLoginPanel(toolkit, this);
        // Created after the login panel, so it sits below it in SWT's sibling stacking order and
        // shows only where it sticks out.
        Composite loginPanelShadow = new Composite(this, SWT.NONE);
        loginPanelShadow.setBackground(toolkit.getColors().createColor("SHADOW", 80, 80, 80));
        Composite logoPanel = createLogoPanel(toolkit, this);
        Control splitter = WidgetUtils.createSplitGradientCanvas(this, gold, getBackground(), true);
        Control updateEngineStatePanel = new UpdateCheckComposite(this, SWT.NONE, toolkit);
        Label picture = toolkit.createLabel(this, "");
        picture.setImage(JFaceResources.getImage("LOGIN_BG"));

        // Preferred size of the logo panel, needed to centre it vertically before layout has run.
        Point logoBounds = logoPanel.computeSize(-1, -1);
        picture.setLayoutData(FormDataUtils.attachBottomRight(null, 0));
        FormData fd;
        fd = new FormData();
        // The top sits at 45% of the height minus half the logo height, so the middle of the logo
        // lands at 45%.
        fd.top = new FormAttachment(45, -(logoBounds.y / 2));
        // The right edge sits at 40% of the width, less 40 pixels.
        fd.right = new FormAttachment(40, -40);
        logoPanel.setLayoutData(fd);

        fd = FormDataUtils.attachLeftTo(null, logoPanel, 82, 0);
        // Vertically centred on the logo panel.
        fd.top = new FormAttachment(logoPanel, 0, SWT.CENTER);
        loginPanel.setLayoutData(fd);

        // Every edge tracks the matching edge of the login panel plus 5, so the shadow is the same
        // size, shifted 5 pixels right and down.
        fd = new FormData();
        fd.left = new FormAttachment(loginPanel, 5, SWT.LEFT);
        fd.top = new FormAttachment(loginPanel, 5, SWT.TOP);
        fd.right = new FormAttachment(loginPanel, 5, SWT.RIGHT);
        fd.bottom = new FormAttachment(loginPanel, 5, SWT.BOTTOM);
        loginPanelShadow.setLayoutData(fd);

        fd = FormDataUtils.attachTopBottom(null, 60);
        // 2-pixel-wide divider placed beside the logo panel.
        fd.width = 2;
        splitter.setLayoutData(FormDataUtils.attachLeftTo(fd, logoPanel, 35, 0));

        updateEngineStatePanel.setLayoutData(FormDataUtils.attachBottomLeft(null, 6));
    }

    private Composite createLoginPanel(FormToolkit toolkit, Composite composite) {
        FormData data;
        // Widgets created through the toolkit take its current background, so the RED entry
        // applies to the form's children; the BG entry is restored before returning.
        toolkit.getColors().setBackground(toolkit.getColors().getColor("RED"));

        Composite loginPanel = toolkit.createComposite(composite, SWT.NONE);
        FormLayout innerLayout = new FormLayout();
        innerLayout.marginWidth = 12;
        innerLayout.marginHeight = 12;
        loginPanel.setLayout(innerLayout);

        errorLabel = toolkit.createLabel(loginPanel, "", SWT.WRAP);

        Color bg = getDisplay().getSystemColor(SWT.COLOR_WHITE);

        errorLabel.setForeground(toolkit.getColors().getColor("RED"));
        errorLabel.setBackground(bg);
        errorLabel.setFont(JFaceResources.getBannerFont());
        // Hidden until clear() reports a wrong password; the password field's ModifyListener hides
        // it again as soon as the text is edited.
        errorLabel.setVisible(false);

        Label emailPrompt = toolkit.createLabel(loginPanel, "Email Address", SWT.RIGHT);
        emailPrompt.setFont(JFaceResources.getBannerFont());
        emailPrompt.setForeground(toolkit.getColors().getColor("PALE_GOLD"));
        Label passwordPrompt = toolkit.createLabel(loginPanel, "Password", SWT.RIGHT);
        passwordPrompt.setFont(JFaceResources.getBannerFont());
        passwordPrompt.setForeground(toolkit.getColors().getColor("PALE_GOLD"));
        // Read-only, so only accounts listed by AccountManager can be picked; loadEmails fills it
        // and selects the first one.
        emailCombo = new Combo(loginPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
        loadEmails();
        // From here on, each ACCOUNTS_CHANGED event refills the combo through LoginStateObserver.
        AccountManager.getInstance().addObserver2(new LoginStateObserver(this));
        // Picking another account runs refreshUpdateOption through widgetSelected.
        emailCombo.addSelectionListener(this);

        passwordText = toolkit.createText(loginPanel, "", SWT.PASSWORD);
        passwordText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                if (errorLabel.isVisible())
                    errorLabel.setVisible(false);
            }

        });

        updateCheckbox = toolkit.createButton(loginPanel, "Update websites upon login", SWT.CHECK);
        updateCheckbox.setToolTipText("Automatically begin updating all websites after login");
        // Toggling it makes widgetSelected recompute whether rememberCheckbox is shown.
        updateCheckbox.addSelectionListener(this);
        updateCheckbox.setBackground(loginPanel.getBackground());
        updateCheckbox.setFont(JFaceResources.getBannerFont());
        rememberCheckbox = toolkit.createButton(loginPanel, "Remember my choice", SWT.CHECK);
        rememberCheckbox.setToolTipText("Save my choice for auto updating");
        rememberCheckbox.setBackground(loginPanel.getBackground());
        // Shown only while the update choice differs from the selected account's isOpen flag.
        rememberCheckbox.setVisible(false);
        rememberCheckbox.setFont(JFaceResources.getBannerFont());

        Control canvas = WidgetUtils.createSplitGradientCanvas(loginPanel, bg, loginPanel.getBackground(), false);

        Color goldColor = toolkit.getColors().getColor("PALE_GOLD");
        Control forgotPassword = SwtUtils.createRolloverLink(loginPanel, "Forgot your password?", bg, null, goldColor, null);

        forgotPassword.setFont(JFaceResources.getBannerFont());
        forgotPassword.setToolTipText("Click here to retrieve your password");
        forgotPassword.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent event) {
                // Only mouse button 1 acts; it opens the password-recovery page with the system's
                // default handler through Program.launch.
                if (event.button == 1) {
                    Program.launch("https://www.nimbusworks.example/secure/password_forgotten.php");
                }
            }
        });
        Control newAccount = SwtUtils.createRolloverLink(loginPanel, "New Monesafe user? Click here.", bg, null, goldColor, null);

        newAccount.setFont(JFaceResources.getBannerFont());
        newAccount.setToolTipText("Click here to become a Monesafe user.");
        newAccount.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent event) {
                if (event.button == 1) {
                    // Only the primary mouse button acts; this link opens the new-user wizard.
                    app.openLoginWizard();
                }
            }
        });

        // The & marks L as the keyboard mnemonic.
        loginButton = toolkit.createButton(loginPanel, "  &Login  ", SWT.PUSH);
        loginButton.addSelectionListener(this);
        loginButton.setFont(JFaceResources.getBannerFont());
        // As the shell's default button, it is selected when Enter is pressed in the shell.
        getShell().setDefaultButton(loginButton);

        // Layout chain, top to bottom: error label across the full width, the account combo (200
        // wide), the password field, the two checkboxes, a divider, the two links and then the
        // login button, with each prompt label placed left of its field.
        data = FormDataUtils.attachTopLeft(null, 0);
        data.right = new FormAttachment(100, 0);
        errorLabel.setLayoutData(data);

        data = FormDataUtils.attachTopTo(null, errorLabel, 12, SWT.RIGHT);
        data.width = 200;
        emailCombo.setLayoutData(data);

        emailPrompt.setLayoutData(FormDataUtils.attachRightTo(null, emailCombo, -4, SWT.CENTER));
        data = FormDataUtils.attachRightTo(null, passwordText, -4, SWT.CENTER);
        data.left = new FormAttachment(emailPrompt, 0, SWT.LEFT);

        passwordPrompt.setLayoutData(data);
        data = FormDataUtils.attachTopTo(null, emailCombo, 9, SWT.LEFT);
        data.right = new FormAttachment(emailCombo, 0, SWT.RIGHT);

        passwordText.setLayoutData(data);
        data = FormDataUtils.attachTopTo(null, passwordText, 12, 0);
        data.left = new FormAttachment(passwordText, 0, SWT.LEFT);

        updateCheckbox.setLayoutData(data);
        data = FormDataUtils.attachTopTo(null, updateCheckbox, 6, SWT.LEFT);
        data.left = new FormAttachment(updateCheckbox, 0, SWT.LEFT);

        rememberCheckbox.setLayoutData(data);

        // put in the canvas that will be stretch to fit width
        data = FormDataUtils.attachTopTo(null, rememberCheckbox, 6, 0);
        // The divider is stretched across the panel's width at 2 pixels high.
        data = FormDataUtils.attachLeftRight(data, 0);
        data.height = 2;
        canvas.setLayoutData(data);

        data = FormDataUtils.attachTopTo(null, canvas, 9, SWT.LEFT);

        forgotPassword.setLayoutData(data);
        data = FormDataUtils.attachTopTo(null, forgotPassword, 5, SWT.LEFT);

        newAccount.setLayoutData(data);
        data = FormDataUtils.attachTopTo(null, newAccount, 18, 0);
        data.right = new FormAttachment(passwordText, 0, SWT.RIGHT);

        loginButton.setLayoutData(data);

        // Sets the checkbox from the account that loadEmails selected.
        refreshUpdateOption();

        toolkit.getColors().setBackground(toolkit.getColors().getColor("BG"));
        loginPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        return loginPanel;
    }

    /**
     * Replaces every combo item; with no accounts, nothing gets selected.
     */
    private void loadEmails() {
        String[] emails = AccountManager.getInstance().getNames();
        emailCombo.setItems(emails);
        if (emails.length > 0)
            emailCombo.select(0);
    }

    /**
     * Stacks two text labels and two images from the JFace image registry from top to bottom; the
     * constructor uses this panel's preferred size to centre it.
     */
    private Composite createLogoPanel(FormToolkit toolkit, Composite parent) {
        Composite logoPanel = toolkit.createComposite(parent);
        final FormLayout logoLayout = new FormLayout();
        logoPanel.setLayout(logoLayout);
        Label logoLabel = toolkit.createLabel(logoPanel, "", SWT.RIGHT);
        logoLabel.setImage(JFaceResources.getImage("LOGO"));
        Label checkersLabel = toolkit.createLabel(logoPanel, "", SWT.RIGHT);
        checkersLabel.setImage(JFaceResources.getImage("CHECKERS"));
        Label companyLabel = toolkit.createLabel(logoPanel, "Nimbus Works");
        companyLabel.setFont(JFaceResources.getBannerFont());
        companyLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
        Label versionLabel = toolkit.createLabel(logoPanel, "2006 Beta");
        versionLabel.setFont(JFaceResources.getBannerFont());
        versionLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));

        companyLabel.setLayoutData(FormDataUtils.attachTopRight(null, 0));
        logoLabel.setLayoutData(FormDataUtils.attachTopTo(null, companyLabel, 0, 0));
        checkersLabel.setLayoutData(FormDataUtils.attachTopTo(null, logoLabel, 3, SWT.CENTER));
        versionLabel.setLayoutData(FormDataUtils.attachTopTo(null, checkersLabel, 3, SWT.CENTER));
        return logoPanel;
    }

    /**
     * Blocks the caller while a modal warning is open on the UI thread. Returns true only for
     * "Continue Login" (index 0); Cancel is the default button, and any other way of closing, or a
     * disposed panel, gives false.
     */
    public boolean isValid() {
        loginConfirmed = false;
        if (!isDisposed()) {
            getDisplay().syncExec(new Runnable() {
                public void run() {
                    Window dialog = new MessageDialog(getShell(), "Login Alert - Monesafe",
                            null, CRASH_WARNING, MessageDialog.WARNING,
                            new String[]{"Continue Login", IDialogConstants.CANCEL_LABEL}, 1);
                    loginConfirmed = (dialog.open() == 0);
                }
            });
        }
        return loginConfirmed;
    }

    /**
     * Handles a failed login: re-enables the button that widgetSelected disabled and shows the
     * wrong-password message. It selects the password so typing replaces it, then lays out again
     * so the wrapped label gets room.
     */
    public void clear() {
        if (!isDisposed()) {
            getDisplay().syncExec(new Runnable() {
                public void run() {
                    loginButton.setEnabled(true);
                    errorLabel.setText(INCORRECT_PASSWORD);
                    errorLabel.setVisible(true);
                    passwordText.selectAll();
                    passwordText.setFocus();
                    layout();
                }

            });
        }
    }

    /**
     * Returns the combo text as read on the UI thread, or "" once the panel is disposed.
     */
    public String getText2() {
        email = "";
        if (!isDisposed()) {
            getDisplay().syncExec(new Runnable() {
                public void run() {
                    email = emailCombo.getText();
                }
            });
        }
        return email;
    }

    /**
     * Builds a new array from the field's text on each call, or an empty array when the panel is
     * disposed.
     */
    public char[] getChars() {
        password = new char[0];
        if (!isDisposed()) {
            getDisplay().syncExec(new Runnable() {
                public void run() {
                    password = passwordText.getText().toCharArray();
                }
            });
        }
        return password;
    }

    /**
     * Defaults to true, not false, when the panel is disposed.
     */
    public boolean isUpdateOnLogin() {
        updateOnLogin = true;
        if (!isDisposed()) {
            getDisplay().syncExec(new Runnable() {
                public void run() {
                    updateOnLogin = updateCheckbox.getSelection();
                }
            });
        }
        return updateOnLogin;
    }

    /**
     * Returns false when the panel is disposed.
     */
    public boolean isRememberChoice() {
        rememberChoice = false;
        if (!isDisposed()) {
            getDisplay().syncExec(new Runnable() {
                public void run() {
                    rememberChoice = rememberCheckbox.getSelection();
                }
            });
        }
        return rememberChoice;
    }

    /**
     * Stores the callback, then notifyAll under this panel's monitor wakes a login click waiting
     * in widgetSelected.
     */
    public void setLoginCallback(LifecycleComponent callback) {
        this.callback = callback;
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * For Login, disables the button so further clicks are ignored, then holds up the UI thread in
     * wait() until setLoginCallback has run. It calls start() while still holding the monitor, so
     * a concurrent setLoginCallback waits until start() returns.
     */
    public void widgetSelected(SelectionEvent event) {
        Object src = event.getSource();
        if (src == loginButton) {
            loginButton.setEnabled(false);
            // wait until the login callback has been set before invoking it
            synchronized (this) {
                while (callback == null) {
                    try {
                        // The loop re-checks after every wake-up; an interrupt is printed and
                        // waiting continues.
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                callback.start();
            }
        }
        if (src == emailCombo)
            refreshUpdateOption();
        if (src == updateCheckbox) {
            String email = emailCombo.getText();
            UserEntry entry = AccountManager.getInstance().getEntry(email);
            // Shown when the new choice differs from the account's stored flag; a missing account
            // counts as false. E.g. checked (true) ^ open account (true) = false hides the box,
            // while unchecked (false) ^ open (true) = true shows it.
            boolean reminderNeeded = updateCheckbox.getSelection() ^ (entry != null && entry.isOpen());
            rememberCheckbox.setVisible(reminderNeeded);
        }
    }

    /**
     * Mirrors the selected account's isOpen flag in the checkbox; an unknown account unchecks it.
     */
    private void refreshUpdateOption() {
        String email = emailCombo.getText();
        UserEntry entry = AccountManager.getInstance().getEntry(email);
        if (entry != null)
            updateCheckbox.setSelection(entry.isOpen());
        else
            updateCheckbox.setSelection(false);
    }

    /**
     * A default selection, such as Enter in the combo, is handled the same as a normal selection.
     */
    public void widgetDefaultSelected(SelectionEvent selectionEvent) {
        widgetSelected(selectionEvent);
    }

    /**
     * Visibility changes go through syncExec so callers off the UI thread can use them; start and
     * stop do nothing once the panel is disposed.
     */
    public void start() {
        if (!isDisposed()) {
            getDisplay().syncExec(new Runnable() {
                public void run() {
                    setVisible(true);
                }
            });
        }
    }

    public void stop() {
        if (!isDisposed()) {
            getDisplay().syncExec(new Runnable() {
                public void run() {
                    setVisible(false);
                }
            });
        }
    }

    /**
     * Returns the panel itself, so results are read through its getters.
     */
    public Object getResult() {
        return this;
    }

    /**
     * Prefers the password field, falling back to the composite's own focus handling.
     */
    public boolean setFocus() {
        if (!passwordText.isDisposed() && passwordText.setFocus())
            return true;
        return super.setFocus();
    }

    /**
     * Static bridge that lets LoginStateObserver call the private loadEmails; it must run on the
     * UI thread, which the observer ensures with syncExec.
     */
    public static void reloadEmails(LoginPanel panel) {
        panel.loadEmails();
    }
}
