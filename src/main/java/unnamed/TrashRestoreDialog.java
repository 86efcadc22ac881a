/*
 * A JFace title-area dialog that lists deleted websites and deleted accounts from the session
 * ledger in one SWT list and lets the user restore or permanently remove the selected entry. The
 * constructor snapshots both trash lists; buildLayout turns them into rows under headers, and
 * websiteIndex and accountIndex map a row back to a snapshot index. widgetSelected applies the
 * pressed button's action and updates the snapshot and the list together so that mapping stays
 * aligned. updateButtons enables both buttons only when the selected row is an actual entry.
 */
package unnamed;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class TrashRestoreDialog extends TitleAreaDialog
                                implements SelectionListener {

    private static final String WEBSITES_LABEL = "Websites:";
    private static final String ACCOUNTS_LABEL = "Accounts:";
    private static final String NO_DELETED_WEBSITES_LABEL =
                                    "    - No Deleted Websites - ";
    private static final String NO_DELETED_ACCOUNTS_LABEL =
                                    "    - No Deleted Accounts - ";

    private List listBox;
    private Button undeleteButton;
    private Button expungeButton;
    /**
     * Websites holds closed Account sites and accounts holds AccountRecord entries; their sizes,
     * floored at 1, fix where each section's rows start.
     */
    private ArrayList deletedWebsites;
    private ArrayList deletedAccounts;
    private SiteRegistry websiteTrash;
    private AccountList accountTrash;

    public TrashRestoreDialog(Shell parent) {
        super(parent);
        websiteTrash =
            SessionManager.instance().getLedger().getSiteRegistry();
        deletedWebsites = selectDeletedWebsites(websiteTrash.getSites());
        accountTrash =
            SessionManager.instance().getLedger().getAccountList();
        deletedAccounts = selectDeletedAccounts(accountTrash.getAll());
    }

    private ArrayList selectDeletedWebsites(Account[] all) {
        ArrayList result = new ArrayList();
        for (Account site : all) {
            if (!site.isOpen()) {
                result.add(site);
            }
        }
        return result;
    }

    /**
     * Active accounts are skipped; an inactive account is listed only if its site is unknown or
     * still open.
     */
    private ArrayList selectDeletedAccounts(AccountRecord[] all) {
        ArrayList result = new ArrayList();
        for (AccountRecord account : all) {
            if (account.isActive()) { continue; }
            Account site =
                SessionManager.instance().findGroupOf(account);
            if (site != null && !site.isOpen()) {
                continue;   // don't ask about deleted sites we know about
            }
            result.add(account);
        }
        return result;
    }

    public void create() {
        // Title, message and shell text are set after super.create, once the title area and shell
        // exist.
        super.create();
        setTitle("Restore/Expunge Websites or Accounts");
        setMessage("Restore or permanently remove a deleted website or account.");
        getShell().setText("Trash - Monesafe");
    }

    public Control createDialogArea(Composite parent) {
        final Composite contents = (Composite)super.createDialogArea(parent);
        buildLayout(contents);
        new Label(contents, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(
            new GridData(GridData.FILL_HORIZONTAL));
        applyDialogFont(contents);
        // With nothing selected yet, getSelectionIndex is -1 and both index helpers return -1, so
        // the buttons start disabled.
        updateButtons();
        return contents;
    }

    private Composite buildLayout(Composite parent) {
        final Composite contents = new Composite(parent, SWT.NONE);
        contents.setLayoutData(
                new GridData(GridData.FILL_BOTH
                                | GridData.GRAB_VERTICAL
                                | GridData.GRAB_HORIZONTAL));
        final FormLayout layout = new FormLayout();
        layout.marginWidth = convertHorizontalDLUsToPixels(7);
        layout.marginHeight = convertHorizontalDLUsToPixels(7);
        contents.setLayout(layout);

        this.listBox = new List(contents, SWT.BORDER | SWT.SINGLE);
        listBox.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent event) {
                TrashRestoreDialog.updateButtonsFor(
                    TrashRestoreDialog.this);
            }

            public void widgetDefaultSelected(SelectionEvent event) {
                widgetSelected(event);
            }
        });
        // Each section takes at least one row, so an empty section still shows its placeholder;
        // the three extra rows are the two headers and the blank separator.
        int numWebsites = Math.max(deletedWebsites.size(), 1);
        int numAccounts = Math.max(deletedAccounts.size(), 1);
        // For 2 websites and 3 accounts the 8 rows are: 0 websites header, 1-2 websites, 3 blank,
        // 4 accounts header, 5-7 accounts; each section's first entry overwrites its placeholder
        // row.
        String[] items = new String[numWebsites + numAccounts + 3];
        items[0] = WEBSITES_LABEL;
        items[1] = NO_DELETED_WEBSITES_LABEL;
        for (int i=0, max=deletedWebsites.size(); i < max; i++) {
            Account source = (Account)deletedWebsites.get(i);
            items[1 + i] = new StringBuffer().
                    append("    ").append(source.getName()).
                    append(" (").append(source.getItems().length).
                    append(" accounts)").toString();
        }
        items[1 + numWebsites] = "";
        items[1 + numWebsites + 1] = ACCOUNTS_LABEL;
        items[1 + numWebsites + 2] = NO_DELETED_ACCOUNTS_LABEL;
        for (int i=0, max=deletedAccounts.size(); i < max; i++) {
            AccountRecord source = (AccountRecord)deletedAccounts.get(i);
            Account group =
                SessionManager.instance().findGroupOf(source);
            // An account whose site cannot be found is still listed, under a fixed placeholder
            // name.
            String groupName = "<unknown institution>";
            if (group != null) {
                groupName = group.getName();
            }
            items[1 + numWebsites + 2 + i] = new StringBuffer().
                    append("    ").append(source.getName()).
                    append(" (from ").append(groupName).
                    append(")").toString();
        }
        if (items.length > 0) {
            listBox.setItems(items);
        }

        this.undeleteButton = new Button(contents, SWT.PUSH);
        undeleteButton.setText("&Undelete");
        undeleteButton.setToolTipText("Restore selected websites");
        undeleteButton.addSelectionListener(this);
        this.expungeButton = new Button(contents, SWT.PUSH);
        expungeButton.setText("&Expunge!");
        expungeButton.setToolTipText("Permanently removed selected websites");
        expungeButton.addSelectionListener(this);

        final int MARGIN = convertHorizontalDLUsToPixels(4);
        final int SPACE = convertHorizontalDLUsToPixels(4);
        final int BUTTON_WIDTH = convertHorizontalDLUsToPixels(61);

        // Besides what FormDataUtils.attachTopLeft sets, the list's bottom is held 2*SPACE above
        // the composite's bottom, with a 400 by 300 size hint.
        final FormData BR = FormDataUtils.attachTopLeft(null, 0);
        BR.bottom = new FormAttachment(100, -2 * SPACE);
        BR.width = 400;
        BR.height = 300;
        listBox.setLayoutData(BR);

        // Undelete is placed against the list by FormDataUtils.attachLeftTo with MARGIN and
        // SWT.TOP and reaches the right edge; Expunge copies its left and right edges and aligns
        // its bottom with the list's bottom.
        final FormData BR2 = FormDataUtils.attachLeftTo(null, listBox,
                                                        MARGIN, SWT.TOP);
        BR2.right = new FormAttachment(100, 0);
        BR2.width = BUTTON_WIDTH;
        undeleteButton.setLayoutData(BR2);
        final FormData BR3 = new FormData();
        BR3.bottom = new FormAttachment(listBox, 0, SWT.BOTTOM);
        BR3.left = new FormAttachment(undeleteButton, 0, SWT.LEFT);
        BR3.right = new FormAttachment(undeleteButton, 0, SWT.RIGHT);
        expungeButton.setLayoutData(BR3);
        return contents;
    }

    private void updateButtons() {
        int sel = listBox.getSelectionIndex();
        boolean enable =
            (websiteIndex(sel) >= 0 || accountIndex(sel) >= 0);
        undeleteButton.setEnabled(enable);
        expungeButton.setEnabled(enable);
    }

    /**
     * The button bar holds a single default Close button with the OK id; restores and expunges
     * change the ledger at once, not on closing.
     */
    public void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID,
                     IDialogConstants.CLOSE_LABEL, true);
    }

    public void widgetDefaultSelected(final SelectionEvent event) {
        widgetSelected(event);
    }

    public void widgetSelected(final SelectionEvent event) {
        int sel = listBox.getSelectionIndex();
        // Expunging asks first; the question's default button is index 1, Cancel, and any result
        // other than OK leaves everything untouched.
        if (sel >= 0 && event.widget == expungeButton) {
            MessageDialog deleteDialog =
                new MessageDialog(getShell(),
                                  "Expunge - Monesafe",
                                  null,
                                  "Permanently delete the selected website or account?",
                                  MessageDialog.QUESTION,
                                  new String[] {
                                    IDialogConstants.OK_LABEL,
                                    IDialogConstants.CANCEL_LABEL
                                  },
                                  1);
            if (deleteDialog.open() != MessageDialog.OK) {
                return;
            }
        }
        int sIndex = websiteIndex(sel);
        // Undeleting a website reopens it and selects it in the site registry; expunging first
        // removes from the ledger's account list every record whose id appears among the site's
        // entries, then removes the site.
        if (sIndex >= 0) {
            Account deleted = (Account)deletedWebsites.get(sIndex);
            if (event.widget == undeleteButton) {
                deleted.setOpen(true);
                websiteTrash.selectSite(deleted);
            } else if (event.widget == expungeButton) {
                AccountList list =
                    SessionManager.instance().getLedger().getAccountList();
                AccountEntry[] entries = deleted.getItems();
                for (AccountEntry entry : entries) {
                    AccountRecord account = list.get(entry.getId());
                    if (account != null) {
                        list.remove(account);
                    }
                }
                websiteTrash.removeSite(deleted);
            }
            deletedWebsites.remove(sIndex);
            // When a section's last entry goes, its row becomes the placeholder instead of being
            // removed, keeping the section one row long, as the Math.max(size, 1) in accountIndex
            // expects.
            if (deletedWebsites.isEmpty()) {
                listBox.setItem(sel, NO_DELETED_WEBSITES_LABEL);
            } else {
                listBox.remove(sel);
            }
        } else {
            int aIndex = accountIndex(sel);
            if (aIndex >= 0) {
                AccountRecord deleted = (AccountRecord)deletedAccounts.get(aIndex);
                // Undeleting an account reactivates it, passes it to replace on the account list
                // and selects its site when one is found; expunging removes it from the account
                // list.
                if (event.widget == undeleteButton) {
                    deleted.setActive(true);
                    accountTrash.replace(deleted);
                    Account groupHost =
                        SessionManager.instance().findGroupOf(deleted);
                    if (groupHost != null) {
                        websiteTrash.selectSite(groupHost);
                    }
                } else if (event.widget == expungeButton) {
                    accountTrash.remove(deleted);
                }
            }
            deletedAccounts.remove(aIndex);
            if (deletedAccounts.isEmpty()) {
                listBox.setItem(sel, NO_DELETED_ACCOUNTS_LABEL);
            } else {
                listBox.remove(sel);
            }
        }
        updateButtons();
    }

    /**
     * Rows 1 to size map to websites 0 to size-1; row 0 is the header, and with no websites every
     * row gives -1, so the placeholder cannot be acted on.
     */
    private int websiteIndex(int selection) {
        int result = -1;
        if (deletedWebsites.size() > 0) {
            --selection;
            if (selection >= 0 && selection < deletedWebsites.size()) {
                result = selection;
            }
        }
        return result;
    }

    /**
     * Account rows start after max(websites, 1) website rows plus the header, blank and
     * accounts-header rows: with 2 websites, row 5 gives account 0 and row 4, the accounts header,
     * gives -1.
     */
    private int accountIndex(int selection) {
        int result = -1;
        if (deletedAccounts.size() > 0) {
            result = selection - Math.max(deletedWebsites.size(), 1) - 3;
            if (result < 0 || result >= deletedAccounts.size()) {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Static entry point the list's anonymous listener uses to reach the private updateButtons.
     */
    public static void updateButtonsFor(TrashRestoreDialog dialog) {
        dialog.updateButtons();
    }
}
