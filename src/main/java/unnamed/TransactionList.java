/*
 * Shows transactions from a MonitorManager as expandable rows, choosing new entries (getMonitors)
 * or older ones (getAlerts) by mode and optionally keeping only entries whose isBackground is
 * true. The list observes the model and turns its ChangeEvents into asynchronous refresh, reorder
 * or removal of rows. Each row gets a TransactionBookmarkSection that also observes the model
 * until the row's widget is disposed. createSection, createItemContent, fillSection and
 * fillItemContent share the currentRowController left by the latest createSection, so they must
 * run for one item before the next section is created.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.HyperlinkGroup;
import org.eclipse.ui.forms.HyperlinkSettings;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Presents a list of transactions.
 */
public class TransactionList extends AbstractItemList {
    /**
     * Mode values double as indexes into both message arrays.
     */
    public static final int MODE_NEW = 0;
    public static final int MODE_OLD = 1;

    private static final String[] NO_TRANSACTIONS_MESSAGES = { "- No Newly Downloaded Transactions -",
            "- No Older Transactions Found -" };
    private static final String[] NO_BOOKMARKED_MESSAGES = { " - No Bookmarked New Transactions -",
            " - No Bookmarked Older Transactions -" };

    public final HyperlinkGroup hyperlinkGroup;

    public List transactions;
    public TransactionBookmarkSection currentRowController;
    public MonitorManager transactionModel;
    public int mode;
    private boolean bookmarkedOnly;

    public TransactionList(Composite composite, FormToolkit toolkit, MonitorManager transactionModel) {
        super(composite, toolkit);
        super.setLayoutSpacing(6, 12, 4);
        super.footerMessage = "- Click on a transaction for more details -";
        this.transactionModel = transactionModel;
        transactionModel.addObserver2(this);

        HyperlinkSettings settings = toolkit.getHyperlinkGroup();
        // A separate hyperlink group, copying the toolkit's foreground colors, underlining on
        // hover and using the SECTION_BG color as background, is handed to every row.
        hyperlinkGroup = new HyperlinkGroup(composite.getDisplay());
        hyperlinkGroup.setActiveForeground(settings.getActiveForeground());
        hyperlinkGroup.setForeground(settings.getForeground());
        hyperlinkGroup.setHyperlinkUnderlineMode(HyperlinkSettings.UNDERLINE_HOVER);
        hyperlinkGroup.setBackground(toolkit.getColors().getColor("SECTION_BG"));
        // setMode also sets the empty message and schedules a refresh.
        setMode(MODE_NEW);
        bookmarkedOnly = false;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Only MODE_NEW gets its final empty message here; other modes show "Loading..." until a
        // TYPE_RESET event or setBookmarkedOnly replaces it.
        if (mode == MODE_NEW) {
            super.emptyMessage = NO_TRANSACTIONS_MESSAGES[mode];
        } else {
            super.emptyMessage = "Loading...";
        }
        refreshAsync();
    }

    public int getMode() {
        return mode;
    }

    public List getItems() {
        // Any mode other than the two constants yields no entries.
        RequestEntry[] entries = RequestEntry.EMPTY;
        if (mode == MODE_NEW) {
            entries = transactionModel.getMonitors();
        } else if (mode == MODE_OLD) {
            entries = transactionModel.getAlerts();
        }

        // The bookmark filter keeps entries whose isBackground is true, in model order: entries
        // [a, b, c] with only b set give [b].
        if (bookmarkedOnly) {
            List bookmarked = new ArrayList();
            for (int i = 0, c = entries.length; i < c; i++) {
                RequestEntry row = entries[i];
                if (row.isBackground()) {
                    bookmarked.add(row);
                }
            }
            return bookmarked;
        }
        // Arrays.asList returns a fixed-size view backed by the model's array.
        return Arrays.asList(entries);
    }

    public ExpandableComposite createSection(Object item) {
        ExpandableSection2 expandable = new ExpandableSection2(container, ExpandableComposite.TWISTIE);
        expandable.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
        expandable.setToggleColor(toolkit.getColors().getColor("org.eclipse.ui.forms.SEPARATOR"));
        expandable.setBackground(container.getBackground());

        RequestEntry row = (RequestEntry) item;
        // Overwritten for every new section; the three methods below use it and ignore their item
        // argument.
        currentRowController = new TransactionBookmarkSection(row, expandable, toolkit, hyperlinkGroup);
        // Captured copy so the dispose listener unregisters this row's controller even after the
        // field points at a later row.
        final TransactionBookmarkSection rowController = currentRowController;
        expandable.addDisposeListener(new DisposeListener() {

            public void widgetDisposed(DisposeEvent e) {
                transactionModel.removeObserver(rowController);
            }
        });

        transactionModel.addObserver2(currentRowController);
        return expandable;
    }

    public void fillSection(ExpandableComposite section, Object item) {
        currentRowController.updateTooltip();
    }

    public void fillItemContent(Composite details, Object item) {
        currentRowController.hookExpansion(details);
    }

    public Composite createItemContent(ExpandableComposite section, Object item) {
        return currentRowController.createClient();
    }

    public HyperlinkAction2[] getItemLinks(Object item) {
        return HyperlinkAction2.EMPTY;
    }

    public void update(Observable obs, Object obj) {
        if (obj instanceof ChangeEvent) {
            ChangeEvent event = (ChangeEvent) obj;
            int type = event.getType();
            if (type == ChangeEvent.TYPE_RESET) {
                // For example, bookmarkedOnly with MODE_OLD selects " - No Bookmarked Older
                // Transactions -".
                super.emptyMessage = (bookmarkedOnly ? NO_BOOKMARKED_MESSAGES : NO_TRANSACTIONS_MESSAGES)[mode];
                refreshAsync();
                return;
            } else if (type == ChangeEvent.TYPE_REORDER) {
                Object item = event.getPayload();
                // A null payload reorders the whole list; otherwise only that item is moved.
                if (item == null) {
                    reorderItems();
                } else {
                    reorderItemAsync(item);
                }
                return;
            } else if (type == ChangeEvent.TYPE_REMOVE) {
                Object item = event.getPayload();
                // A null payload resyncs all rows; otherwise only that item's row is removed.
                // Other event types and non-ChangeEvent arguments are ignored.
                if (item == null) {
                    syncItems();
                } else {
                    removeItemAsync(item);
                }
                return;
            }
        }
    }

    public void refreshItem(Object item) {
    }

    /**
     * Updates the empty message for the current mode and schedules a refresh so getItems applies
     * the new filter.
     */
    public void setBookmarkedOnly(boolean enabled) {
        bookmarkedOnly = enabled;
        if (bookmarkedOnly) {
            super.emptyMessage = NO_BOOKMARKED_MESSAGES[mode];
        } else {
            super.emptyMessage = NO_TRANSACTIONS_MESSAGES[mode];
        }
        refreshAsync();
    }

    public boolean isBookmarkedOnly() {
        return bookmarkedOnly;
    }
}
