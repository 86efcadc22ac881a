/*
 * SWT composite for entering a new password twice and, when built with needCurrent, the current
 * one. FormLayout stacks the rows upward from the confirm box: the new-password row, then the
 * hint, then the optional current row. The getters and setCurrentPassword reach the widgets
 * through Display.syncExec so they can be called off the UI thread, passing text back through
 * fields. A single modify listener can be attached to every box at once.
 */
package unnamed;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PasswordPanel extends Composite {
    public PasswordPanel(Composite parent, int style, boolean needCurrent) {
        super(parent, style);
        this.setBackground(parent.getBackground());
        this.setLayout(new FormLayout());

        Label currentPasswordLabel = null;
        if (needCurrent == true) {
            currentPasswordLabel = new Label(this, SWT.NONE);
            currentPasswordLabel.setText("Current Password:");
            currentPasswordLabel.setBackground(this.getBackground());
            currentPasswordLabel.setFont(JFaceResources.getBannerFont());
            // Left null when needCurrent is false; setFocus, the listener methods and the
            // current-password accessors test it for null to detect the two-box variant.
            currentPasswordText = new Text(this, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
        }

        Label hintLabel = new Label(this, SWT.WRAP);
        hintLabel.setBackground(this.getBackground());
        hintLabel.setText("New passwords must be at least 6 characters long");

        Label newPasswordLabel = new Label(this, SWT.NONE);
        newPasswordLabel.setBackground(this.getBackground());
        newPasswordLabel.setFont(JFaceResources.getBannerFont());
        newPasswordLabel.setText("New Password:");
        newPasswordText = new Text(this, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);

        Label confirmPasswordLabel = new Label(this, SWT.NONE);
        confirmPasswordLabel.setFont(newPasswordLabel.getFont());
        confirmPasswordLabel.setText("Confirm Password:");
        confirmPasswordLabel.setBackground(this.getBackground());
        confirmPasswordText = new Text(this, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);

        // The confirm text is the anchor; every other row is attached to it, either directly or
        // through the rows in between.
        FormData data = FormDataUtils.attachBottomRight(null, 0);
        data.left = new FormAttachment(confirmPasswordLabel, 6, SWT.RIGHT);
        confirmPasswordText.setLayoutData(data);
        data = FormDataUtils.attachBottomLeft(null, 0);
        data.top = new FormAttachment(confirmPasswordText, 0, SWT.CENTER);
        confirmPasswordLabel.setLayoutData(data);

        // Each higher row is attached to the one below through FormDataUtils with a negative
        // offset: 9 between the password boxes, 6 to the hint and 18 to the current box.
        data = FormDataUtils.attachBottomTo(null, confirmPasswordText, -9, SWT.LEFT | SWT.RIGHT);
        newPasswordText.setLayoutData(data);
        data = FormDataUtils.attachRightTo(null, newPasswordText, -6, SWT.CENTER);
        data.left = new FormAttachment(0, 0);
        newPasswordLabel.setLayoutData(data);

        data = FormDataUtils.attachBottomTo(null, newPasswordText, -6, SWT.LEFT | SWT.RIGHT);
        hintLabel.setLayoutData(data);

        if (needCurrent == true) {
            data = FormDataUtils.attachBottomTo(null, hintLabel, -18, SWT.LEFT | SWT.RIGHT);
            currentPasswordText.setLayoutData(data);
            data = FormDataUtils.attachRightTo(null, currentPasswordText, -6, SWT.CENTER);
            data.left = new FormAttachment(0, 0);
            currentPasswordLabel.setLayoutData(data);
        }
    }

    /**
     * Focuses the first box the user fills, which is the current password when present and
     * otherwise the new password, and returns what that Text reports.
     */
    public boolean setFocus() {
        boolean ret = false;
        Control c = currentPasswordText;
        if (c != null) {
            ret = c.setFocus();
        }
        else {
            ret = newPasswordText.setFocus();
        }
        return ret;
    }

    public String getCurrentPassword() {
        // Reset before each read, so a disposed panel or the variant without a current box returns
        // an empty string rather than a stale value.
        currentPassword = "";
        if (currentPasswordText != null && !this.isDisposed()) {

            // Direct calls to widgets can't be made in different thread from the one it
            // was created in. So going for the sync route.
            this.getDisplay().syncExec(new Runnable() {
                public void run() {
                    // Writes through a field because the anonymous Runnable can only capture final
                    // locals; syncExec blocks until this runs, so the field is set before the
                    // method returns.
                    currentPassword = currentPasswordText.getText();
                }
            });
        }
        return currentPassword;
    }

    public void setCurrentPassword(final String password) {

        // Does nothing on a disposed panel or when there is no current-password box.
        if (currentPasswordText != null && !this.isDisposed()) {
            this.getDisplay().syncExec(new Runnable() {
                public void run() {
                    currentPasswordText.setText(password);
                }
            });
        }
    }

    public String getNewPassword() {
        newPassword = "";
        if (!this.isDisposed()) {
            this.getDisplay().syncExec(new Runnable() {
                public void run() {
                    newPassword = newPasswordText.getText();
                }
            });
        }
        return newPassword;
    }

    public String getConfirmPassword() {
        confirmPassword = "";
        if (!this.isDisposed()) {
            this.getDisplay().syncExec(new Runnable() {
                public void run() {
                    confirmPassword = confirmPasswordText.getText();
                }
            });
        }
        return confirmPassword;
    }

    /**
     * The same listener goes on every box, so it fires on edits to any of them; removal needs that
     * same instance.
     */
    public void addModifyListener(ModifyListener l) {
        newPasswordText.addModifyListener(l);
        confirmPasswordText.addModifyListener(l);
        if (currentPasswordText != null) {
            currentPasswordText.addModifyListener(l);
        }
    }

    public void removeModifyListener(ModifyListener l) {
        newPasswordText.removeModifyListener(l);
        confirmPasswordText.removeModifyListener(l);
        if (currentPasswordText != null) {
            currentPasswordText.removeModifyListener(l);
        }
    }

    private Text currentPasswordText;
    private Text newPasswordText;
    private Text confirmPasswordText;

    /**
     * Hand-off slots that the syncExec runnables fill and the getters then return.
     */
    private String currentPassword;
    private String newPassword;
    private String confirmPassword;
}
