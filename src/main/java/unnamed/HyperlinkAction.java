/*
 * Link that, when activated, closes the progress callback BrowserSession returns for the owner of
 * the StatusUpdateTask it was built with.
 */
package unnamed;

import org.eclipse.ui.forms.events.HyperlinkEvent;

public final class HyperlinkAction extends HyperlinkAction2 { 
	public void linkActivated(HyperlinkEvent e) {
		BrowserSession.getProgressCallback(StatusUpdateTask.getOwner(this.owner)).close();
	}

	public final StatusUpdateTask owner;

	public HyperlinkAction(StatusUpdateTask owner, String label, String value, String detail) {
		super(label, value, detail);
		this.owner = owner;
	}
}
