package unnamed;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog of the website wizards, with the program's banner image.
 */
public class ImportWizardDialog extends WizardDialog {
    public ImportWizardDialog(Shell parent, IWizard wizard) {
        super(parent, wizard);
    }

    public void create() {
        SwtUtils.refreshBannerImage();
        super.create();
    }
}
