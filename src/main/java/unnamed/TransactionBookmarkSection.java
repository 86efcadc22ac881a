package unnamed;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.HyperlinkGroup;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * One transaction of the Transaction Monitor: its date, amount and description as the title, a bookmark or
 * "first time payee" icon, the links to bookmark it and to log in to its site, and its details.
 */
public class TransactionBookmarkSection extends ExpandableSection {
    private final RequestEntry row;
    private ImageHyperlink bookmarkLink;

    public TransactionBookmarkSection(RequestEntry row, ExpandableComposite section, FormToolkit toolkit,
            HyperlinkGroup hyperlinkGroup) {
        super(row, section, toolkit, hyperlinkGroup);
        this.row = row;
    }

    public void refresh() {
        populate();
    }

    public void layoutContent() {
        updateTooltip();
    }

    public void populate() {
        synchronized (pendingEvents) {
            pendingEvents.clear();
        }
        updateTooltip();
    }

    public void updateTooltip() {
        if (section.isDisposed()) {
            return;
        }
        section.setText(SwtUtils.formatItemLabel(row.getRequest()));
        if (section instanceof ExpandableSection2) {
            ExpandableSection2 expandable = (ExpandableSection2) section;
            if (row.isPinned()) {
                expandable.setIcon(JFaceResources.getImage("ALERT"));
                expandable.setTooltip("First time payee");
            } else if (row.isBackground()) {
                expandable.setIcon(JFaceResources.getImage("BOOKMARK"));
                expandable.setTooltip("Bookmarked transaction");
            } else {
                expandable.setIcon(JFaceResources.getImage("TRANSPARENT"));
                expandable.setTooltip("Click here for details");
            }
        }
        if (bookmarkLink != null && !bookmarkLink.isDisposed()) {
            configureBookmarkLink();
        }
        section.layout();
    }

    private void configureBookmarkLink() {
        bookmarkLink.setText(row.isBackground() ? "Remove bookmark" : "Bookmark");
        bookmarkLink.setImage(JFaceResources.getImage(row.isBackground() ? "DEL_BOOKMARK" : "ADD_BOOKMARK"));
    }

    public Composite createClient() {
        Composite links = createRowComposite();
        bookmarkLink = new ImageHyperlink(links, SWT.NONE);
        bookmarkLink.setBackground(links.getBackground());
        hyperlinkGroup.add(bookmarkLink);
        SwtUtils.configureLink(bookmarkLink, new HyperlinkAction2("Bookmark", "ADD_BOOKMARK", "Bookmark this transaction") {
            public void linkActivated(HyperlinkEvent e) {
                ItemCollection bookmarks = SessionManager.instance().getLedger().getRoot();
                if (row.isBackground()) {
                    bookmarks.removeItem(row);
                } else {
                    bookmarks.addItem(row);
                }
                updateTooltip();
            }
        });
        configureBookmarkLink();
        ImageHyperlink loginLink = new ImageHyperlink(links, SWT.NONE);
        loginLink.setBackground(links.getBackground());
        hyperlinkGroup.add(loginLink);
        SwtUtils.configureLink(loginLink, new HyperlinkAction2("Log In", "NAV_GO", "Log in to the website of this transaction") {
            public void linkActivated(HyperlinkEvent e) {
                SwtUtils.openDocumentAsync(row.getTab(), section.getDisplay(), 3, toolkit);
            }
        });
        return links;
    }

    public void hookExpansion(Composite details) {
        details.setLayout(new GridLayout(2, false));
        Entity2 t = row.getRequest();
        addDetail(details, "Date:", DateFormats.getPlainFormatter().getLabel(t.getDate()));
        addDetail(details, "Description:", t.getDescription());
        addDetail(details, "Amount:", XmlUtil.AMOUNT_FORMAT.format(t.getAmount().toDouble()));
        if (t.getCheckNumber() != null && t.getCheckNumber().length() > 0) {
            addDetail(details, "Check number:", t.getCheckNumber());
        }
        if (row.getTab() != null) {
            addDetail(details, "Website:", row.getTab().getName());
        }
    }

    private void addDetail(Composite details, String label, String value) {
        toolkit.createLabel(details, label).setBackground(details.getBackground());
        toolkit.createLabel(details, value == null ? "" : value).setBackground(details.getBackground());
    }
}
