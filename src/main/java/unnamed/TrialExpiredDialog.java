package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Purchase prompt. OK opens the purchase page and disposes the parent shell. Closing the window
 * takes the same path unless Cancel was pressed first.
 */
public class TrialExpiredDialog extends Dialog {

    private static final String TITLE_TEXT = "Time to Purchase Cashbook.";

    private static final String BODY_TEXT = "Your Cashbook trial period has expired. For only $40 you get\n\n1. Cashbook perpetual license.\n\n2. Cashbook service and support for a whole year.\n\n3. Cashbook upgrades for a whole year.";

    private static final String FOOTER_TEXT = "\n\n\nClick \"Ok\" to exit Cashbook and go to the purchase page. After the purchase, your Cashbook will work without interruption.";

    private final int remainingDays;

    private final boolean expired;

    /**
     * Set only by cancelPressed and checked by launchPurchasePage, so that after Cancel no later
     * close path opens the purchase page.
     */
    private boolean cancelled;

    public TrialExpiredDialog(Shell parent, int remainingDays, boolean expired) {
        super(parent);

        this.remainingDays = remainingDays;

        this.expired = expired;

        cancelled = false;
    }

    @Override
    public void create() {
        super.create();

        ((Decorations) getShell()).setText("Time to Purchase Cashbook");

        // Closing the window is handled like OK and goes through the purchase path.
        getShell().addShellListener(new ShellAdapter() {
            @Override
            public void shellClosed(ShellEvent e) {
            	purchaseAndExit(TrialExpiredDialog.this);
            }
        });
    }

    @Override
    public Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);

        createMessageArea(area);

        Label separator = new Label(area, SWT.HORIZONTAL | SWT.SEPARATOR);

        separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        applyDialogFont(area);

        return area;
    }

    private Composite createMessageArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.BORDER);
        composite.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
        composite.setLayoutData(data);

        FormLayout layout = new FormLayout();

        layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        layout.marginHeight = convertHorizontalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);

        composite.setLayout(layout);
        
        Label title = new Label(composite, SWT.WRAP);

        title.setBackground(composite.getBackground());

        title.setFont(JFaceResources.getBannerFont());

        Label body = new Label(composite, SWT.WRAP);

        body.setBackground(composite.getBackground());

        // Title and body text are set only when expired; otherwise both labels stay empty.
        if (expired) {
            title.setText(TITLE_TEXT);
            body.setText(BODY_TEXT + FOOTER_TEXT);
        }

        title.setLayoutData(FormDataUtils.attachTopLeftRight(null, 0));

        // The body sits 12 px below the title and is indented 12 px from its left edge. The fixed
        // 450 px width gives the wrapping label a definite width.
        FormData right = FormDataUtils.attachTopTo(null, title, 12, SWT.RIGHT);

        right.left = new FormAttachment(title, 12, SWT.LEFT);
        right.width = 450;

        body.setLayoutData(right);

        return composite;
    }

    public void createButtonsForButtonBar(Composite parent) {
        createButton(parent, Window.OK, IDialogConstants.OK_LABEL, true);

        // Cancel is offered only while the trial is not expired and remainingDays is at least -5.
        // For example, -6 leaves only OK.
        if (!expired && remainingDays >= -5) {
            createButton(parent, Window.CANCEL, IDialogConstants.CANCEL_LABEL, false);
        }
    }

    public void cancelPressed() {
        cancelled = true;

        super.cancelPressed();
    }

    /**
     * super is not called, so the dialog is not closed here. OK ends with the parent shell being
     * disposed.
     */
    public void okPressed() {
        launchPurchasePage();
    }

    private void launchPurchasePage() {
        if (cancelled) return;

        Program
                .launch("http://www.cashbook.example/cashbook/purchase.htm");

        getParentShell().dispose();
    }

    public static void purchaseAndExit(TrialExpiredDialog dialog) {
		dialog.launchPurchasePage();
	}
}
