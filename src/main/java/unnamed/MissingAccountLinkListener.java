/*
 * Hyperlink action that, when clicked, swaps the status view's content for a hint on reaching a
 * missing account and offers only the account link given at construction.
 */
package unnamed;

import org.eclipse.ui.forms.events.HyperlinkEvent;

public final class MissingAccountLinkListener extends HyperlinkAction2 {
    public final StatusUpdateTask owner;
    private final HyperlinkAction2 accountLink;
    public MissingAccountLinkListener(StatusUpdateTask owner,
                                      String label,
                                      String href,
                                      String location,
                                      HyperlinkAction2 accountLink) {
        super(label, href, location);
        this.owner = owner;
        this.accountLink = accountLink;
    }

    public void linkActivated(HyperlinkEvent e) {
        // Every lookup goes through the owner of the StatusUpdateTask; the progress callback is
        // hidden and the detail cleared before the new message is shown.
        BrowserSession.getProgressCallback(StatusUpdateTask.getOwner(owner)).hide();
        BrowserSession.getStatusView(StatusUpdateTask.getOwner(owner)).clearDetail();
        BrowserSession.getStatusView(StatusUpdateTask.getOwner(owner)).setMessages(
            new String[] { "If an account is missing, go"
                                + " to the transactions or activities page of"
                                + " that account", "" });
        final HyperlinkAction2[] newActions =
            new HyperlinkAction2[] {
                accountLink
            };
        BrowserSession.getStatusView(StatusUpdateTask.getOwner(owner)).setLinks(newActions);
        // A width hint of -1 and an unmaximised view are set last, once the message and link are
        // in place.
        BrowserSession.getStatusView(StatusUpdateTask.getOwner(owner)).setWidthHint(-1);
        BrowserSession.getStatusView(StatusUpdateTask.getOwner(owner)).setMaximized(false);
    }


}
