/*
 * A TitleAreaDialog that lets the user send a problem log made from an email address and a
 * description. createDialogArea places a ProblemReportPanel and a hidden indeterminate progress
 * bar in a FormLayout, and fills the email field from the session preferences. Pressing OK shows
 * the bar, reads both fields, and sends the log through HttpFetcher on a new thread. That thread
 * then closes the dialog through the display's syncExec, so the dialog stays open while the send
 * runs.
 */
package unnamed;

import java.io.IOException;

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
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class ReportProblemDialog extends TitleAreaDialog {

    private static final String MESSAGE =
            "By click \"Ok\" below, you will send a log of the last website you tried to download to Example Vendor.";

    private ProblemReportPanel problemPanel;
    private ProgressBar progressBar;
    public ReportProblemDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    public void create() {
        // super.create builds the shell and the title area, so the title, message and shell text
        // can only be set after it.
        super.create();
        setTitle("Report Problem Website");
        setMessage(MESSAGE);
        getShell().setText("Report Problem Site - Monesafe");
    }

    @Override
    public Control createDialogArea(Composite parent) {
        Composite comp = (Composite) super.createDialogArea(parent);
        createContent(comp);

        // A horizontal separator below the content divides it from the button bar.
        Label spacer = new Label(comp, SWT.HORIZONTAL | SWT.SEPARATOR);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        spacer.setLayoutData(gd);

        // Applied after the children exist, so that they all get the dialog font.
        applyDialogFont(comp);
        return comp;
    }

    private Composite createContent(Composite parent) {
        Composite comp = new Composite(parent, SWT.NULL);
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));

        FormLayout layout = new FormLayout();
        layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        layout.marginHeight = convertHorizontalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        comp.setLayout(layout);

        problemPanel = new ProblemReportPanel(comp, SWT.NULL);
        UserEntry prefs = SessionManager.instance().getPreferences();
        // The panel's email field is filled from the preferences' getName value.
        problemPanel.setEmail(prefs.getName());

        progressBar = new ProgressBar(comp, SWT.HORIZONTAL | SWT.INDETERMINATE);
        // Hidden until OK is pressed.
        progressBar.setVisible(false);

        FormData formData;

        formData = FormDataUtils.attachLeftRight(null, 0);
        problemPanel.setLayoutData(formData);

        formData = FormDataUtils.attachTopTo(null, problemPanel, 0, SWT.LEFT | SWT.RIGHT);
        // The bar sits below the panel and its bottom edge is kept 12 pixels above the bottom of
        // the content area.
        formData.bottom = new FormAttachment(100, -12);
        progressBar.setLayoutData(formData);

        return comp;
    }

    /**
     * super.okPressed is not called, so the dialog is not closed here. Closing is left to the
     * worker thread once the send returns.
     */
    @Override
    public void okPressed() {
        progressBar.setVisible(true);
        progressBar.setSelection(1);

        // Both fields are read here on the UI thread, because SWT widgets cannot be touched from
        // the worker thread.
        final String email = problemPanel.getEmail();
        final String description = problemPanel.getDescription();
        // Send the log off the UI thread, then close the dialog on the UI thread
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpFetcher.getInstance().sendErrorLog(email, description);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // close touches widgets, so it is run back on the display thread.
                progressBar.getDisplay().syncExec(new Runnable() {
                    public void run() {
                        ReportProblemDialog.this.close();
                    }
                });
            }
        }).start();
    }

}
