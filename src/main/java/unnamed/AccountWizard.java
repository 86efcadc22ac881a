package unnamed;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class AccountWizard extends Wizard {
  public final FormToolkit toolkit;
  public InstitutionUrlPage page;
  public SiteGuidePage websitePage;

  public AccountWizard(FormToolkit toolkit) {
    this.toolkit = toolkit;
    setWindowTitle("Add New Website - Fundkeeper");
    setHelpAvailable(false);
  }

  /**
   * Page order is the URL page first, then the site guide page.
   */
  public void addPages() {
    page = InstitutionUrlPage.createPage(toolkit);
    addPage(page);
    websitePage = new SiteGuidePage(toolkit);
    addPage(websitePage);
  }

  /**
   * getSource() must be non-null here. Finishing is allowed only once the site guide page is
   * complete.
   */
  public boolean performFinish() {
    final Account account = websitePage.getSource();
    if (account.isActive()) {
      account.clearPending();
    }

    SessionManager.instance().getLedger().getFilters().addSite(account);

    final ObservableTask source =
      SwtUtils.ensureDocument(account, 1);
    final WebPanel list = source.getStore();
    list.setSite(null);

    WebScout.register(account);
    SessionManager.instance().getLedger().getFilters().selectSite(account);
    return true;
  }

  public boolean performCancel() {
    // The page is refreshed before its source is read. On cancel the account may be null.
    websitePage.refresh();
    final Account account = websitePage.getSource();
    if (account != null) {
      if (account.isActive()) {
        account.clearPending();
      }
      final ObservableTask source =
        SwtUtils.ensureDocument(account, 1);
      final WebPanel list = source.getStore();
      list.setSite(null);
    }
    return super.performCancel();
  }

  /**
   * Only the second page decides whether Finish is enabled.
   */
  public boolean canFinish() {
    return websitePage.isPageComplete();
  }
}
