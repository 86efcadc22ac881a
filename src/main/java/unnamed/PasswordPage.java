package unnamed;

import java.io.IOException;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page for a new user's password (mode 0) or a changed one (mode 1, with the current password), with the
 * security question and answer. savePassword sends them to the vendor's server; what could not be sent is kept in
 * the user data and sent again at the next login.
 */
public class PasswordPage extends WizardPage {
    private static final int MIN_LENGTH = 6;

    private final int mode;
    private String userName;
    private PasswordPanel passwordPanel;
    private QuestionPanel questionPanel;
    private boolean passwordSaved;

    public PasswordPage(String name, int mode) {
        super(name);
        this.mode = mode;
        setTitle(mode == 1 ? "Change Password" : "Password");
        setDescription("Choose a password of at least " + MIN_LENGTH
                + " characters and a security question for password retrieval.");
        setPageComplete(false);
    }

    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        passwordPanel = new PasswordPanel(composite, SWT.NONE, mode == 1);
        passwordPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        questionPanel = new QuestionPanel(composite, SWT.NONE);
        questionPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
        ModifyListener listener = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setPageComplete(validate());
            }
        };
        passwordPanel.addModifyListener(listener);
        questionPanel.addModifyListener(listener);
        setControl(composite);
    }

    /** Sets the error message of the first rule the fields break, and tells whether they break none. */
    private boolean validate() {
        String message = null;
        String password = passwordPanel.getNewPassword();
        if (mode == 1 && !SessionManager.instance().getPreferences().checkPassword(
                passwordPanel.getCurrentPassword().toCharArray())) {
            message = "The current password is not correct.";
        } else if (password.length() < MIN_LENGTH) {
            message = "The new password must be at least " + MIN_LENGTH + " characters long.";
        } else if (!password.equals(passwordPanel.getConfirmPassword())) {
            message = "The new password and its confirmation do not match.";
        } else if (questionPanel.getQuestion().trim().length() == 0 || questionPanel.getAnswer().trim().length() == 0) {
            message = "Enter a security question and its answer.";
        }
        setErrorMessage(message);
        return message == null;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public char[] getNewPassword() {
        return passwordPanel.getNewPassword().toCharArray();
    }

    public char[] getConfirmPassword() {
        return passwordPanel.getConfirmPassword().toCharArray();
    }

    public char[] getCurrentPassword() {
        return mode == 1 ? passwordPanel.getCurrentPassword().toCharArray() : getNewPassword();
    }

    public boolean isPasswordSaved() {
        return passwordSaved;
    }

    /**
     * Saves the password and the security question at the vendor's server. Runs off the UI thread.
     */
    public void savePassword() {
        AccountManager manager = AccountManager.getInstance();
        char[] current = getCurrentPassword();
        char[] password = getNewPassword();
        String question = questionPanel.getQuestion();
        char[] answer = questionPanel.getAnswer().toCharArray();
        boolean saved = false;
        try {
            if (mode == 0) {
                manager.signUp(userName, true);
            }
            if (manager.onText(userName, current)) {
                saved = manager.onAttribute(userName, current, password, question, answer);
            } else {
                saved = manager.onText(userName, password);
            }
        } catch (IOException e) {
            saved = false;
        }
        if (!saved) {
            UserData data = SessionManager.instance().getLedger().getSettings();
            data.setQuestion(question);
            data.setAnswer(answer);
            data.setPassword((char[]) current.clone());
        }
        passwordSaved = saved;
    }
}
