package unnamed;

import com.jalvito.monesafe.ui.swt.Monesafe;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Builds the "Transaction Monitor" section. The older-transactions group exists from the start.
 * The newly downloaded group is added above it the first time a TRANSACTIONS_CHANGED event reaches
 * update.
 */
public class TransactionMonitorSection implements Observer {
    /**
     * createTransactionGroup stores each group's TransactionSection on the group composite under
     * this key. The constructor and createNewTransactionsGroup read it back.
     */
    private static final String LIST_KEY = "com.jalvito.monesafe.ui.swt.MonitorSection.LIST_KEY";

    /**
     * This flag is static, so it is shared by every instance; the shared JFace font registry is
     * filled once per JVM.
     */
    private static boolean fontsRegistered = false;

    private final ExpandableComposite section;

    private final FormToolkit toolkit;

    private final Monesafe monesafe;

    private HyperlinkAction2 bookmarksLink;

    private HyperlinkAction2 allLink;

    /**
     * This stays null until the first TRANSACTIONS_CHANGED event. The link handlers and update
     * test it before use.
     */
    private TransactionList newTransactionsList;

    private TransactionList olderTransactionsList;

    private boolean bookmarkedOnly = false;

    private MonitorManager model;

    private ScrolledForm scrolledForm;

    private Composite olderPanel;
public TransactionMonitorSection(Composite parent, FormToolkit toolkit, Monesafe monesafe) {
        this.toolkit = toolkit;
        this.monesafe = monesafe;

        // Create the master section widget.
        section =
                toolkit.createSection(parent, 64);
        section.setText(" Transaction Monitor");
        section.setFont(JFaceResources.getHeaderFont());
        section.setBackground(toolkit.getColors().getColor("DARK_BLUE"));
        section.setForeground(section.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        section.setToggleColor(section.getForeground());
        section.setActiveToggleColor(section.getForeground());

        // Create the model that will manage the lists embedding within this section.
        model = new MonitorManager(monesafe);

        // Create the text client, which provides the links for filtering the lists.
        Composite textClient = createFilterLinks(section, toolkit, model);
        section.setTextClient(textClient);

        // Create the section client.
        final Composite client = toolkit.createComposite(section);
        section.setClient(client);
        client.setLayout(new FormLayout());

        // Create the scrolled form witin which the lists will be embedded.
        scrolledForm = toolkit.createScrolledForm(client);
        scrolledForm.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TREE_BORDER);
        toolkit.paintBordersFor(client);
        // Reflowing on every resize lets the scrolled form recompute its scroll bars for the new
        // client size.
        client.addListener(SWT.Resize, new Listener() {
            public void handleEvent(Event event) {
               getScrolledForm(TransactionMonitorSection.this).reflow(true);
            }
        });

        // Create the legend panel and assign it to the bottom of the client area.
        Control legend = createLegend(client, toolkit);
        // The scrolled form fills the space above the legend, ending 1 pixel above it, with a
        // minimum height of 200.
        FormData data = FormDataUtils.attachLeftRight(null, 1);
        data.top = new FormAttachment(0, 0);
        data.bottom = new FormAttachment(legend, -1, SWT.TOP);
        data.height = 200; // Minimum height.
        scrolledForm.setLayoutData(data);
        data = FormDataUtils.attachBottomLeftRight(null, 0);
        legend.setLayoutData(data);

        // Set the form body's layout manager so that the composites put in the body are attached
        // accordingly
        FormLayout bodyLayout = new FormLayout();
        scrolledForm.getBody().setLayout(bodyLayout);

        // Only the first call across all instances registers the fonts; later calls return at
        // once.
        registerFonts();

        // Create the group that will display the older transactions.
        Color blueColor = toolkit.getColors().getColor("PALE_BLUE");
        olderPanel =
                createTransactionGroup(scrolledForm.getBody(),
                        "Older Transactions (Last 45 Days)", blueColor, blueColor);
        // The cast holds because createTransactionGroup always stores a TransactionSection under
        // LIST_KEY.
        olderTransactionsList = (TransactionList) olderPanel.getData(LIST_KEY);
        olderTransactionsList.setMode(1);
        monesafe.getEventBus().addObserver(olderTransactionsList);

        // Attach the older panel to the top-left and top-right of the scrolled form.
        FormData data2 = FormDataUtils.attachTopLeftRight(null, 0);
        // The older panel starts at the top. createNewTransactionsGroup later moves it below the
        // new panel.
        olderPanel.setLayoutData(data2);
    }

    /**
     * Creates the legend that appears in the bottom area of this section's client area.
     * 
     * @param parent
     *            the parent widget to add widgets to
     * @param toolkit
     *            the toolkit for widget creation and setups
     */
    private Composite createLegend(Composite parent, FormToolkit toolkit) {
        // Create the legend panel.
        Composite panel = toolkit.createComposite(parent);
        panel.setBackground(toolkit.getColors().getColor("LIGHT_GRAY"));
        RowLayout rowLayout = new RowLayout();
        rowLayout.marginLeft = 6;
        rowLayout.spacing = 12;
        panel.setLayout(rowLayout);

        // Add a text label that illustrates the bookmark icon.
        ImageTextCanvas bookmarkLabel = new ImageTextCanvas(panel, SWT.NONE);
        bookmarkLabel.setBackground(panel.getBackground());
        bookmarkLabel.setText("= Bookmarked transaction");
        bookmarkLabel.setImage(JFaceResources.getImage("BOOKMARK"));

        // Add a text label that describes the payee-alert icon.
        ImageTextCanvas alertLabel = new ImageTextCanvas(panel, SWT.NONE);
        alertLabel.setBackground(panel.getBackground());
        alertLabel.setText("= First time payee");
        alertLabel.setToolTipText("You should check and make sure new payees are legitimate");
        alertLabel.setImage(JFaceResources.getImage("ALERT"));
        return panel;
    }

    /**
     * Creates a group composite to contain transactions.
     * 
     * @param parent
     *            the widget that will contain the group
     * @param title
     *            the group's title
     * @param titleBgColor
     *            the background color to paint the group's title
     * @param desktopBgColor
     *            the background color to paint the area outside of the list container
     */
    public Composite createTransactionGroup(Composite parent, String title, Color titleBgColor,
            Color desktopBgColor) {
        // Create the group and generic form manager.
        Composite group = new Composite(parent, SWT.NONE);
        group.setLayout(new FormLayout());
        group.setBackground(desktopBgColor);

        // Create the top spacer.
        Label topSpacer = new Label(group, SWT.NONE);
        topSpacer.setBackground(titleBgColor);

        // Create the title label.
        Label titleLabel = new Label(group, SWT.CENTER);
        titleLabel.setText(title);
        titleLabel.setBackground(titleBgColor);
        titleLabel.setFont(JFaceResources.getBannerFont());

        // Create the split gradient canvas to divide the panel's top area vertically.
        Control secondDivider =
                WidgetUtils.createSplitGradientCanvas(group, titleLabel.getForeground(),
                        desktopBgColor, false);

        // Create the panel that will contain the transactions.
        Composite transactionsPanel = new Composite(group, SWT.NONE);
        transactionsPanel.setBackground(desktopBgColor);

        // Create the list container for the transactions.
        group.setData(LIST_KEY, new TransactionList(transactionsPanel, toolkit, model));

        // Attach this top spacer panel to the top-left-right bounds of the group.
        FormData data = FormDataUtils.attachTopLeftRight(null, 0);
        data.height = 6;
        topSpacer.setLayoutData(data);

        // Attach the title label panel below the top spacer.
        data = FormDataUtils.attachTopTo(null, topSpacer, 0, SWT.LEFT | SWT.RIGHT);
        data.height = 24;
        titleLabel.setLayoutData(data);

        // Attach the second divider just below the title label.
        data =
                FormDataUtils.attachTopTo(null, titleLabel, 0, SWT.LEFT | SWT.RIGHT);
        data.height = 1;
        secondDivider.setLayoutData(data);

        // Set the layout data for this panel to be directly under the second divider canvas.
        data = FormDataUtils.attachTopTo(null, secondDivider, 0, SWT.LEFT | SWT.RIGHT);
        data.bottom = new FormAttachment(100, 0);
        transactionsPanel.setLayoutData(data);
        return group;
    }

    /**
     * Returns the SWT section widget implementing UI presented by this class.
     */
    public ExpandableComposite getSection() {
        return section;
    }

    private Composite createFilterLinks(ExpandableComposite sectionPanel, FormToolkit toolkit,
            MonitorManager manager) {
        Composite linkPanel = toolkit.createComposite(sectionPanel);
        linkPanel.setBackground(sectionPanel.getBackground());

        // Create the root layout manager for the links panel.
        RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
        rowLayout.marginTop = 0;
        rowLayout.marginBottom = 0;
        rowLayout.spacing = 9;
        linkPanel.setLayout(rowLayout);

        // Create the hyper link to contain the view bookmarks text.
        final ImageHyperlink link = new ImageHyperlink(linkPanel, SWT.NONE);
        link.setFont(JFaceResources.getBannerFont());
        monesafe.getHyperlinkGroup().add(link);

        // Create the bookmarks filter action link.
        this.bookmarksLink =
                new HyperlinkAction2("View Bookmarks", "BOOKMARK", "Show Only Bookmarked Transactions") {
                    public void linkActivated(HyperlinkEvent e) {
                        // The new list may not exist yet, so it is null-checked. The older list is
                        // created in the constructor. The single hyperlink then swaps its action:
                        // it drops this listener and takes the "View All" action. The panel is
                        // laid out again because the link text and image change size.
                        if (getNewTransactionsList(TransactionMonitorSection.this) != null){getNewTransactionsList(TransactionMonitorSection.this).setBookmarkedOnly(true);
							}
                        getOlderTransactionsList(TransactionMonitorSection.this).setBookmarkedOnly(true);
                        TransactionMonitorSection.this.bookmarkedOnly = true;
                        link.removeHyperlinkListener(this);
                        SwtUtils.configureLink(link, getAllLink(TransactionMonitorSection.this));
                        sectionPanel.layout();
                    }
                };

        // Create the view all action link.
        allLink =
                new HyperlinkAction2("View All", "HOME", "Show All Transactions") {
                    public void linkActivated(HyperlinkEvent e) {
                        // This mirrors the bookmarks action: both lists show everything again, and
                        // the link switches back to "View Bookmarks".
                        if (getNewTransactionsList(TransactionMonitorSection.this) != null){getNewTransactionsList(TransactionMonitorSection.this).setBookmarkedOnly(false);
							}
                        getOlderTransactionsList(TransactionMonitorSection.this).setBookmarkedOnly(false);
                        TransactionMonitorSection.this.bookmarkedOnly = false;
                        link.removeHyperlinkListener(this);
                        SwtUtils.configureLink(link, getBookmarksLink(TransactionMonitorSection.this));
                        sectionPanel.layout();
                    }
                };

        // The link starts in the "View Bookmarks" state.
        SwtUtils.configureLink(link, bookmarksLink);
        return linkPanel;
    }

    /**
     * Registers four fonts "PLUS1" to "PLUS4", each based on the default font and one point
     * larger than the previous one.
     */
    private static synchronized void registerFonts() {
        if (fontsRegistered) {
            return;
        }
        FontRegistry fontRegistry = JFaceResources.getFontRegistry();
        FontData[] defaultFontData = JFaceResources.getDefaultFont().getFontData();
        FontData[] boldFontData;
        String boldFontKey;

        for (int x = 0; x < 4; x++) {
            boldFontData = new FontData[defaultFontData.length];
            for (int y = 0, count = defaultFontData.length; y < count; y++) {
                FontData data = defaultFontData[y];
                // Each font keeps the default name and style. For example, a 9-point default gives
                // PLUS1 = 10, PLUS2 = 11, PLUS3 = 12 and PLUS4 = 13.
                boldFontData[y] =
                        new FontData(data.getName(), data.getHeight() + (1 * (x + 1)),
                                data.getStyle());
            }
            boldFontKey = new StringBuffer("PLUS").append(x + 1).toString();
            fontRegistry.put(boldFontKey, boldFontData);
        }
        fontsRegistered = true;
    }

    public void update(Observable observable, Object updateEvent) {
        // Only the first TRANSACTIONS_CHANGED event builds the new group; after that
        // newTransactionsList is non-null and later events are ignored here. syncExec moves the
        // widget work onto the UI thread and blocks the caller until it is done.
        if (updateEvent instanceof ChangeEvent
                && ((ChangeEvent) updateEvent).getChangeType() == ChangeEvent.TRANSACTIONS_CHANGED
                && newTransactionsList == null) {
            // Create the new transactions group on the UI thread.
            section.getDisplay().syncExec(new Runnable() {
                public void run() {
                    refreshNewTransactions(TransactionMonitorSection.this);
                }
            });
        }
    }

    private void createNewTransactionsGroup() {
        // Create the group that will display the new transactions. This group will go above the
        // older transactions group.
        Color bluegroundColor = scrolledForm.getBackground();
        Color goldColor = toolkit.getColors().getColor("PALE_GOLD");
        // The new group uses the scrolled form's background as its outer colour, so it blends into
        // the form.
        Composite newPanel =
                createTransactionGroup(scrolledForm.getBody(), "Newly Downloaded Transactions",
                        goldColor, bluegroundColor);
        newTransactionsList = (TransactionList) newPanel.getData(LIST_KEY);
        newTransactionsList.setMode(0);
        newTransactionsList.setBookmarkedOnly(bookmarkedOnly);
        monesafe.getEventBus().addObserver(newTransactionsList);

        // Attach the new panel to the top-left and top-right of the scrolled form.
        FormData data = FormDataUtils.attachTopLeftRight(null, 0);
        newPanel.setLayoutData(data);

        // Attach the older panel below the new panel.
        data = FormDataUtils.attachTopTo(null, newPanel, 0, SWT.LEFT | SWT.RIGHT);
        // The older panel is re-attached below the new panel; reflow then recomputes the scrolled
        // area for the added group.
        olderPanel.setLayoutData(data);
        scrolledForm.reflow(true);
    }
    
    // Accessors for the private fields used by the inner classes.
    
    public static ScrolledForm getScrolledForm(TransactionMonitorSection section)
    { return section.scrolledForm; }
    
    public static TransactionList getNewTransactionsList(TransactionMonitorSection section) 
    {return section.newTransactionsList; }
    
    public static TransactionList getOlderTransactionsList(TransactionMonitorSection section)
    { return section.olderTransactionsList; }
    
    public static HyperlinkAction2 getAllLink(TransactionMonitorSection section)
    { return section.allLink; }
    
    public static HyperlinkAction2 getBookmarksLink(TransactionMonitorSection section)
    { return section.bookmarksLink; } 
    
    /**
     * Each call builds another group. update calls this only while newTransactionsList is null,
     * and always on the UI thread.
     */
    public static void refreshNewTransactions(TransactionMonitorSection section)
    { section.createNewTransactionsGroup(); }
}
