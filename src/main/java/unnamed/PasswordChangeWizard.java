/*
 * JFace wizard with a password page prefilled with the session user's name, followed by a
 * confirmation page. Going back is blocked from the confirmation page, and Finish is enabled only
 * there, once that page reports completion.
 */
package unnamed;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

public class PasswordChangeWizard extends Wizard {
   private PasswordPage passwordPage;
   private PasswordChangedPage messagePage;

   public PasswordChangeWizard() {
      this.setWindowTitle("Change Password - Monesafe");
      this.setHelpAvailable(false);
      this.setNeedsProgressMonitor(true);
   }

   public void addPages() {
      passwordPage = new PasswordPage("Password", 1);
      passwordPage.setUserName(SessionManager.instance().getPreferences().getName());
      this.addPage(passwordPage);
      messagePage = new PasswordChangedPage("Message");
      this.addPage(messagePage);
   }

   public IWizardPage getPreviousPage(IWizardPage page) {
      return (IWizardPage)(page == messagePage ? null : super.getPreviousPage(page));
   }

   public boolean canFinish() {
      return this.getContainer().getCurrentPage() == messagePage ? messagePage.isPageComplete() : false;
   }

   /**
    * Returning true simply lets the wizard close.
    */
   public boolean performFinish() {
      return true;
   }
}
