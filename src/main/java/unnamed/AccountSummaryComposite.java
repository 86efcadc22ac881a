package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * This class contains the text area in which the list of accounts is set once the account summary
 * has been downloaded.
 * 
 */
public class AccountSummaryComposite extends Composite {
    private Text textArea;

    /**
     * Constructs a new AccountSummaryComposite and places it in the given parent composite.
     * 
     * @param parent
     *            the parent composite
     * @param style
     *            the composite style bits to use
     */
    public AccountSummaryComposite(Composite parent, int style) {
        super(parent, style);
        setBackground(parent.getBackground());
        setLayout(new FillLayout());
        textArea = new Text(this, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        textArea.setBackground(getBackground());
    }

    /**
     * Displays the given Account's information in the text area. This method is designed to be
     * called from a thread other than the SWT UI thread.
     * 
     * @param account
     *            the account to display
     */
    public void showAccountSummary(Account account) {
        // The text is built on the calling thread. Only setText is passed to the UI thread.
        StringBuffer text = new StringBuffer();
        AccountEntry[] entries = account.getItems();
        // For example, the result reads "Found 2 Accounts:", then each account name with "(n
        // transactions)", then one indented line per transaction.
        text.append("Found ").append(entries.length).append(" Accounts:");

        for (AccountEntry entry : entries) {
            Entity2[] transactions = entry.getTransactions();
            text.append("\n\n\n    ").append(entry.getName()).append(" (").append(
                    transactions.length).append(" transactions)");
            for (Entity2 transaction : transactions) {
                text.append("\n\n        ");
                text.append(SwtUtils.formatItemLabel(transaction));
            }
        }
        // A closed composite gets no update. The check runs on the calling thread before syncExec,
        // and again on the UI thread before setText. syncExec blocks until the update has run.
        if (!textArea.isDisposed()) {
            // The anonymous Runnable needs a final reference to the buffer.
            final StringBuffer buffer = text;
            textArea.getDisplay().syncExec(new Runnable() {
                public void run() {
                   if (!getTextArea(AccountSummaryComposite.this).isDisposed()) {
                       getTextArea(AccountSummaryComposite.this).setText(buffer.toString());
                   }
                }
            });
        }
    }
    
    public static Text getTextArea(AccountSummaryComposite composite)
    { return composite.textArea; }
}
