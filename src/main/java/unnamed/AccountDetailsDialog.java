package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;

import java.util.Observable;
import java.util.Observer;

/**
 * An account's details (its name, number, balance and payment details) and, for a ledger account with a
 * register, its transactions by year. Save keeps the changed name and number.
 */
public class AccountDetailsDialog extends TitleAreaDialog implements Observer {
    private final FormToolkit toolkit;
    private final AccountRecord record;
    private AccountDetailsPanel details;

    public AccountDetailsDialog(Shell shell, FormToolkit toolkit, AccountRecord record) {
        super(shell);
        this.toolkit = toolkit;
        this.record = record;
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Account Details");
    }

    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        setTitle(record.getName());
        setMessage("The account's details and its transactions.");
        Composite body = new Composite(area, SWT.NONE);
        body.setLayout(new GridLayout(1, false));
        body.setLayoutData(new GridData(GridData.FILL_BOTH));
        details = new AccountDetailsPanel(body, toolkit, record);
        details.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        details.addObserver2(this);
        if (record instanceof QueryBuilder) {
            TransactionPeriodPanel transactions = new TransactionPeriodPanel(body, toolkit, (QueryBuilder) record);
            GridData data = new GridData(GridData.FILL_BOTH);
            data.heightHint = 300;
            transactions.setLayoutData(data);
        }
        return area;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, "Save", true).setEnabled(false);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
    }

    public void update(Observable source, Object arg) {
        if (arg instanceof ChangeEvent && ((ChangeEvent) arg).getCode() == ChangeEvent.CHANGED
                && getButton(IDialogConstants.OK_ID) != null) {
            getButton(IDialogConstants.OK_ID).setEnabled(true);
        }
    }

    protected void okPressed() {
        if (record instanceof AbstractItemTree) {
            ((AbstractItemTree) record).setName(details.getName());
            ((AbstractItemTree) record).setDescription(details.getNumber());
        }
        SessionManager.instance().getLedger().getCookies().replace(record);
        super.okPressed();
    }
}
