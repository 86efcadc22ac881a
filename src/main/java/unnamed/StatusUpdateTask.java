package unnamed;

import org.eclipse.ui.forms.events.HyperlinkEvent;

/**
 * Keeps the yellow status box of a browser session up to date with the run of its site: what is being read,
 * when the user must log in, and how the run ended, with its links.
 */
public class StatusUpdateTask {
    private final BrowserSession owner;

    public StatusUpdateTask(BrowserSession owner) {
        this.owner = owner;
    }

    public static BrowserSession getOwner(StatusUpdateTask task) {
        return task.owner;
    }

    private SiteStatusPanel view() {
        return BrowserSession.getStatusView(owner);
    }

    private String siteName() {
        Account site = owner.getAccount();
        return site == null ? "the site" : site.getName();
    }

    public void update(ChangeEvent event) {
        int code = event.getCode();
        if (code == ChangeEvent.START) {
            view().setLinks(HyperlinkAction2.EMPTY);
            view().setMessages(new String[] { "Reading " + siteName() + "...", "" });
            view().startProcessing();
        } else if (code == ChangeEvent.STATUS) {
            view().setMessages(new String[] { view().getMessages()[0], String.valueOf(event.getPayload()) });
        } else if (code == ChangeEvent.WAITING) {
            view().stopProcessing();
            view().setMessages(new String[] { "Log in to " + siteName() + " in the page below.",
                    "Monesafe remembers what you enter and reads your accounts from there." });
        } else if (code == ChangeEvent.PAUSED) {
            view().stopProcessing();
            view().setMessages(new String[] { "Logged in to " + siteName() + ".", "" });
        } else if (code == ChangeEvent.FINISHED || code == ChangeEvent.CANCELLED) {
            view().stopProcessing();
            Account site = owner.getAccount();
            view().setMessages(new String[] { (code == ChangeEvent.FINISHED ? "Finished reading " : "Stopped reading ")
                    + siteName() + ".", (site == null ? 0 : site.getItems().length) + " account(s) found." });
            if (site != null) {
                view().setDetail(site);
            }
            HyperlinkAction2 retry = new HyperlinkAction2("Read the site again", "NAV_UPDATE", null) {
                public void linkActivated(HyperlinkEvent e) {
                    WebScout.getInstance().setCurrent(owner.getAccount());
                }
            };
            view().setLinks(new HyperlinkAction2[] {
                new HyperlinkAction(this, "Close", "STOP", "Close the status box"),
                new MissingAccountLinkListener(this, "Account missing?", "INFO", "What to do if an account is missing", retry)
            });
        }
    }
}
