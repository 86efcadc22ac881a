package unnamed;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * EditAccountWizard
 * 
 * Wizard for editing an account.
 *
 */
public class EditAccountWizard extends Wizard {

    private Account account;
    public InstitutionUrlPage accountPage;
    public SiteGuidePage detailsPage;
	private String originalName;
	private URL originalUrl;
	private Map originalAttributes;
	private final FormToolkit toolkit;

	/**
	 * Constructor
	 * 
	 * @param c Account
	 */
	public EditAccountWizard(Account c, FormToolkit kit) {          
        account = c;
		toolkit = kit;
        setWindowTitle("Edit Account - Monesafe");
        setHelpAvailable(false);
        
        // backup of the data
        originalName = account.getName();
        originalUrl = account.getUrl();
        // The hints are copied into a new map, so later changes to the account's map leave this
        // backup unchanged.
        originalAttributes = new HashMap(account.getHints());

	}
    
    /**
     * Adds the account page and the details page.
     */
    public void addPages() {
        accountPage = InstitutionUrlPage.createEditPage(account, toolkit);
        addPage(accountPage);
        
        detailsPage = new SiteGuidePage(toolkit);
        addPage(detailsPage);
    }
    

    /**
     * Commits the edited account and stores it.
     */
    public boolean performFinish() {
        // commit returns the account to store, and that account replaces the one passed to the
        // constructor.
        account = accountPage.commit();
        // Pending state is cleared only for active accounts, on both finish and cancel.
        if (account.isActive()) {
            account.clearPending();
        }
        SwtUtils.ensureDocument(account, 1)
        				.getStore().setSite(null);
        WebScout.register(account);
        SessionManager.instance().getLedger().getFilters().selectSite(account);
        return true;
    }

    /**
     * Restores the original account values.
     */
    public boolean performCancel() {
    	if (account != null && account.isActive())
    		account.clearPending();
    	
    	// detailsPage is created in addPages, so cancel relies on the pages having been added.
    	detailsPage.refresh();
    	account.setName(originalName);
    	account.setUrl(originalUrl);
    	account.setHints(originalAttributes);
    	SwtUtils.ensureDocument(account, 1).getStore().setSite(null);
		return super.performCancel();
	}
	
    /**
     * On the account page, finishing requires the url to be unchanged.
     */
    public boolean canFinish() {
        if (getContainer().getCurrentPage() == accountPage) {
            // On the account page, finishing is allowed only while the URL equals the one held
            // when the wizard opened. originalUrl must be non-null.
            return originalUrl.equals(accountPage.getUrl());
        } else {
            return detailsPage.isPageComplete();
        }
    }
    
}
