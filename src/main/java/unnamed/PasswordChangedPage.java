/*
 * Wizard page confirming a password change; when the page before it is a PasswordPage, it tells
 * the user to click Finish and adds a retry notice if that page reports the retrieval information
 * unsaved. The message is set in setPreviousPage, so createControl must have built the label
 * first. The page reports itself complete only while it is the wizard's current page.
 */
package unnamed;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PasswordChangedPage extends WizardPage {
	
	private static final String RETRY_MESSAGE = 
		"Your password retrieval information could not be saved at this time.  Monesafe will automatically retry the next time you log in";
	
	private Composite pageComposite;
	private Label messageLabel;
	
	public PasswordChangedPage(String pageName) {
		super(pageName);
		setTitle("Password Changed");
		setDescription("Your password was successfully changed.");
	}

	public void createControl(Composite parent) {
		pageComposite = new Composite(parent, SWT.NONE);
		setControl(pageComposite);
		FormLayout layout = new FormLayout();
		layout.marginWidth = 6;
		layout.marginHeight = 6;
		pageComposite.setLayout(layout);
		
		Label imageLabel = new Label(pageComposite, SWT.NONE);
		imageLabel.setImage(imageLabel.getDisplay().getSystemImage(SWT.ICON_INFORMATION));
		
		messageLabel = new Label(pageComposite, SWT.WRAP);
		messageLabel.setBackground(pageComposite.getBackground());
		FormData messageData = FormDataUtils.attachTopRight(null, 0);
		// The message starts 24 pixels right of the icon and wraps at a width of 200.
		messageData.left = new FormAttachment(imageLabel, 24, SWT.RIGHT);
		messageData.width = 200;
		messageLabel.setLayoutData(messageData);
		
		FormData imageData = FormDataUtils.attachTopLeft(null, 0);
		imageLabel.setLayoutData(imageData);
	}

	public void setPreviousPage(IWizardPage page) {
		if(page instanceof PasswordPage) {
			PasswordPage passwordPage = (PasswordPage) page;
			
			String msg = "Click \"Finish\" to return to Monesafe.";
			// When unsaved, the label shows the Finish line, a blank line, then the retry notice.
			if(!passwordPage.isPasswordSaved()) {
				msg += "\n\n" + RETRY_MESSAGE;
			}
			
			messageLabel.setText(msg);
			// Lays the page out again because the wrapped text's height may have changed.
			pageComposite.layout();
		}
	}

	public boolean isPageComplete() {
		if(getContainer().getCurrentPage() == this) {
			return true;
		}
		else {
			return false;
		}
	}

}
