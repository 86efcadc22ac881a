package unnamed;

import java.util.Observable;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.HyperlinkGroup;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Expandable section for one site. The title shows the active account count and the update state,
 * and the body lists the site URL, the edit and trash links, and each active account with its
 * balance.
 */
public class SiteSection extends ExpandableSection {
  private static final String UPDATE_ERROR_PREFIX = "Update Error: ";
  private final Account site;
  /** Client composite */
  private Composite clientComposite;

  /** Link to update site. */
  private HyperlinkAction2 updateLink;

  /** Link to stop updating. */
  private HyperlinkAction2 stopLink;

  /** Update hyperlink. */
  private ImageHyperlink updateHyperlink;

  /** Auto login hyperlink. */
  private ImageHyperlink autoLoginHyperlink;

  /** Edit hyperlink. */
  private ImageHyperlink editHyperlink;

  /** Delete hyperlink. */
  private ImageHyperlink deleteHyperlink;

  /** The task of the latest update. */
  private BrowserWindow updateTask;

  /** True if the section entered an update state. */
  private boolean updating;

  /** True if the group has updated this session. */
  private boolean hasUpdated;

  /** Error label. */
  private CLabel errorLabel;

  /**
   * Constructor.
   *
   * @param site The site.
   * @param section The associated section.
   * @param toolkit The toolkit instance.
   * @param hyperlinkGroup The hyperlink group.
   */
  public SiteSection(final Account site, final ExpandableComposite section, final FormToolkit toolkit, final HyperlinkGroup hyperlinkGroup) {
    super(site, section, toolkit, hyperlinkGroup);
    site.addObserver2(this);
    this.site = site;
    updating = false;
    hasUpdated = false;

    // Add a dispose listener
    section.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(final DisposeEvent event) {
        // Stops the site and the account list from notifying this section once its widget is gone;
        // otherwise they keep calling update on a disposed section.
        SiteSection.this.site.removeObserver(SiteSection.this);
        if (SessionManager.instance() != null) {
          SessionManager.instance().getLedger().getAccounts().removeObserver(SiteSection.this);
        }
      }
    });

  }

  /**
   * @see unnamed.ExpandableSection#refreshTitle()
   */
  public void refreshTitle() {
    // hasUpdated is reread from site.hasUpdated() on every title refresh, so any value set elsewhere
    // lasts only until the next refresh.
    hasUpdated = site.hasUpdated();

    // Observer events can arrive after disposal, so a disposed section is left untouched.
    if (section.isDisposed()) {
      return;
    }

    StringBuffer title;
    Bounds date;

    title = new StringBuffer(site.getName());

    // Append number of accounts
    AccountEntry[] entries = site.getItems();
    AccountList allAccounts = SessionManager.instance().getLedger().getAccounts();
    // Counts only entries with a non-negative id whose record exists and is active. For example,
    // three entries with one inactive give "(2 accounts".
    int numAccounts = 0;
    for (AccountEntry entry : entries) {
      int id = entry.getId();
      if (id >= 0) {
        AccountRecord record = allAccounts.get(id);
        if (record != null && record.isActive()) {
          numAccounts++;
        }
      }
    }
    title.append(" (").append(numAccounts).append(" account");
    // Plural for every count except one: "0 accounts", "1 account", "2 accounts".
    if (numAccounts != 1) {
      title.append('s');
    }

    // An active site reads like "Updating Bank (2 accounts) ..." and hides any earlier error text.
    if (site.isActive()) {
      title.insert(0, "Updating ");
      title.append(") ...");
      if (errorLabel != null && !errorLabel.isDisposed()) {
        errorLabel.setVisible(false);
      }
    } else {
      // After an update this session, a getIndex() of zero or less counts as nothing downloaded.
      if (hasUpdated && site.getIndex() <= 0) {
        // If site is not active, just updated this session, and no
        // transactions were downloaded.
        title.append(") - click here for update details");
        section.setFont(JFaceResources.getFontRegistry().getItalic(""));

        // Show error
        if (errorLabel != null && !errorLabel.isDisposed()) {
          UpdateResult rez = site.getPreferences().getSettings();
          if (rez != null) {
            // Check the type of error
            int code = rez.getStatus();
            // Only these three codes set a message; any other code shows the label with whatever
            // text it already held.
            if (code == UpdateResult.NO_ERROR) {
              errorLabel.setText(UPDATE_ERROR_PREFIX + "This website may be down. Please try updating this site later.");
            } else if (code == UpdateResult.GENERIC_ERROR) {
              errorLabel.setText(UPDATE_ERROR_PREFIX + "Could not log in to site. Please edit your login information.");
            } else if (code == UpdateResult.UNKNOWN_HOST) {
              errorLabel.setText(UPDATE_ERROR_PREFIX + "The site could not be found. Please check the URL and try again.");
            }
          } else {
            // A null result means the update ran but returned nothing.
            errorLabel.setText("No new transactions found. Please try updating this site again.");
          }
          errorLabel.setVisible(true);
        }
      } else {
        // Use a bolder font
        if (section.isExpanded()) {
          // Banner font while expanded, default font while collapsed.
          section.setFont(JFaceResources.getBannerFont());
        } else {
          section.setFont(JFaceResources.getDefaultFont());
        }
        if (errorLabel != null && !errorLabel.isDisposed()) {
          errorLabel.setVisible(false);
        }

        // Get date of last update
        date = site.getDate();
        // Gives e.g. "Bank (1 account) - last updated on " plus the padded date; with no date the
        // parenthesis is only closed.
        if (date != null) {
          title.append(") - last updated on ");
          title.append(DateFormats.getPaddedFormatter().format(date));
        } else {
          title.append(")");
        }
      }
    }

    section.setText(title.toString());
    // Called after the text so the icon reflects the same state as the title.
    refreshIcon();

    // Set tooltip
    if (section instanceof ExpandableSection2) {
      ((ExpandableSection2) section).setTooltip("Click here for details, Update, Delete and other options");
    }
  }

  /** Refreshes the title icon. */
  private void refreshIcon() {
    if (section.isDisposed()) {
      return;
    }

    // Icon precedence: active update, then success when getIndex() is positive, then failure when
    // an update result exists, else unknown. A site not updated this session keeps the transparent
    // image.
    if (section instanceof ExpandableSection2) {
      // Set image icon
      Image image = JFaceResources.getImage("TRANSPARENT");
      if (site.isActive()) {
        // Set to update image
        image = JFaceResources.getImage("UPDATE");
      } else if (hasUpdated) {
        // Set icons
        if (site.getIndex() > 0) {
          // Set to success icon
          image = JFaceResources.getImage("UPDATE_SUCESS");
        } else if (site.getPreferences().getSettings() != null) {
          // Set to error icon
          image = JFaceResources.getImage("UPDATE_FAIL");
        } else {
          // Unknown result
          image = JFaceResources.getImage("UPDATE_UNKNOWN");
        }
      }
      ((ExpandableSection2) section).setIcon(image);
    }
    // Relayout so a changed title or icon size takes effect.
    section.layout();
  }

  /** @see unnamed.ExpandableSection#createActionLinks() */
  public Composite createActionLinks() {
    // Both actions are kept in fields because drainEvents swaps updateLink and stopLink on the
    // same updateHyperlink.
    updateLink = new HyperlinkAction2("Update", "UPDATE", "Download data for this site.") {
      public void linkActivated(final HyperlinkEvent event) {
        updating = true;
        // updating marks an update started from this section, and updateTask is kept so
        // UPDATE_FINISHED can close it.
        updateTask = SwtUtils.openDocumentAsync(site, event.widget.getDisplay(), 6, toolkit);
      }
    };

    stopLink = new HyperlinkAction2("Stop", "STOP", "Stop updating") {
      public void linkActivated(final HyperlinkEvent event) {
        // Stop updating
        updating = false;
        site.clearPending();
      }
    };

    HyperlinkAction2 autoLoginLink = new HyperlinkAction2("Auto Login", "NAV_GO", "Securely log in to and browse this institution's website") {
      public void linkActivated(final HyperlinkEvent event) {
        SwtUtils.openDocumentAsync(site, section.getDisplay(), 3, toolkit);
      }
    };

    // Create composite
    Composite composite = toolkit.createComposite(section);
    RowLayout layout = new RowLayout();
    layout.marginTop = 0;
    layout.marginBottom = 0;
    layout.spacing = 9;
    composite.setLayout(layout);

    // Update hyperlink
    updateHyperlink = toolkit.createImageHyperlink(composite, SWT.NONE);

    // Auto login hyperlink
    autoLoginHyperlink = toolkit.createImageHyperlink(composite, SWT.NONE);
    SwtUtils.configureLink(autoLoginHyperlink, autoLoginLink);

    // The starting state matches drainEvents: while active the hyperlink acts as Stop and auto
    // login is disabled.
    if (site.isActive()) {
      // Tie the update hyperlink to the stop link and disable auto login
      SwtUtils.configureLink(updateHyperlink, stopLink);
      autoLoginHyperlink.setEnabled(false);
    } else {
      SwtUtils.configureLink(updateHyperlink, updateLink);
    }

    return composite;
  }

  /** @see unnamed.ExpandableSection#buildContents(org.eclipse.swt.widgets.Composite) */
  public void buildContents(final Composite container) {
    // Kept so refresh can dispose and rebuild the children; refresh needs this set first.
    clientComposite = container;

    // Create layout
    container.setLayout(new FormLayout());

    // Create composite
    Composite composite = toolkit.createComposite(container);
    FormLayout layout = new FormLayout();
    layout.marginHeight = 6;
    layout.marginWidth = 6;
    composite.setLayout(layout);
    // Order matters: the inner composite copies the container's current background (SECTION_BG
    // after refresh) before the container switches to the toolkit background.
    composite.setBackground(container.getBackground());
    container.setBackground(toolkit.getColors().getBackground());

    AccountEntry[] entries = site.getItems();
    int length = entries.length;

    // Create error label
    errorLabel = new CLabel(composite, SWT.WRAP);
    errorLabel.setBackground(composite.getBackground());
    errorLabel.setForeground(toolkit.getColors().getColor("DARK_RED"));
    errorLabel.setVisible(false);

    // Create URL label
    CLabel urlLabel = new CLabel(composite, SWT.NONE);
    urlLabel.setText("Web site URL:");
    urlLabel.setImage(JFaceResources.getImage("GLOBE"));
    urlLabel.setBackground(composite.getBackground());

    // Create URL text
    Text urlText = new Text(composite, SWT.SINGLE);
    urlText.setText(site.getUrl().toString());
    urlText.setBackground(composite.getBackground());
    urlText.setEditable(false);

    // Build edit hyperlink
    editHyperlink = new ImageHyperlink(composite, SWT.NONE);
    hyperlinkGroup.add(editHyperlink);
    HyperlinkAction2 editLink = new HyperlinkAction2("Edit Site/Login Info", "EDIT", "Edit this institution's name, URL, or login info") {
      public void linkActivated(final HyperlinkEvent event) {
        EditAccountWizard wizard = new EditAccountWizard(site, toolkit);

        // Build the wizard dialog
        Shell shell = section.getShell();
        ImportWizardDialog dialog = new ImportWizardDialog(shell, wizard);
        dialog.open();
      }
    };
    SwtUtils.configureLink(editHyperlink, editLink);

    // "Delete" site
    deleteHyperlink = new ImageHyperlink(composite, SWT.NONE);
    hyperlinkGroup.add(deleteHyperlink);
    HyperlinkAction2 deleteLink = new HyperlinkAction2("Move Site to Trash", "DELETE", "Move this site to the Trash.") {
      public void linkActivated(final HyperlinkEvent event) {
        site.setOpen(false);
        SessionManager.instance().getLedger().getFilters().selectSite(site);
      }
    };
    SwtUtils.configureLink(deleteHyperlink, deleteLink);

    // Disable edit and delete while the site is updating.
    if (site.isActive()) {
      editHyperlink.setEnabled(false);
      deleteHyperlink.setEnabled(false);
    }

    // Position composite
    FormData formData = FormDataUtils.fillWithMargin(null, 0);
    // Indents the whole body 15 pixels from the left.
    formData.left = new FormAttachment(0, 15);
    composite.setLayoutData(formData);

    // Position URL label
    urlLabel.setLayoutData(FormDataUtils.attachTopLeft(null, 0));

    // Position URL text
    formData = FormDataUtils.attachLeftTo(null, urlLabel, 6, SWT.CENTER);
    // The URL text stretches to 12 pixels left of the edit link.
    formData.right = new FormAttachment(editHyperlink, -12, SWT.LEFT);
    urlText.setLayoutData(formData);

    // Position edit hyperlink
    formData = FormDataUtils.attachTopRight(null, 0);
    editHyperlink.setLayoutData(formData);

    // Position delete hyperlink
    formData = FormDataUtils.attachTopTo(null, editHyperlink, 6, SWT.LEFT);
    deleteHyperlink.setLayoutData(formData);

    // Position error label
    formData = FormDataUtils.attachTopLeft(null, 0);
    formData.right = new FormAttachment(urlText, 0, SWT.RIGHT);
    errorLabel.setLayoutData(formData);

    // Position accounts below the error label
    formData = FormDataUtils.attachTopTo(null, errorLabel, 6, SWT.LEFT);

    // Make sure it only has one observer; a site with no entries yet still hears of the accounts
    // its first update reads.
    AccountList allAccounts = SessionManager.instance().getLedger().getAccounts();
    allAccounts.removeObserver(this);
    allAccounts.addObserver2(this);

    // Only a site with no entries gets the gray placeholder; entries that are all inactive yield
    // an empty accounts grid.
    if (length > 0) {
      Composite accountsComposite = createAccountLinks(composite, entries);
      accountsComposite.setLayoutData(formData);
    } else {
      // Create empty label
      Label emptyLabel = new Label(composite, SWT.NONE);
      emptyLabel.setForeground(emptyLabel.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
      emptyLabel.setText("- no accounts found -");
      emptyLabel.setBackground(composite.getBackground());
      emptyLabel.setLayoutData(formData);
    }
  }

  /**
   * Creates the account links and balance labels.
   *
   * @param composite Parent composite.
   * @param entries The list of entries for this site.
   *
   * @return The accounts composite.
   */
  private Composite createAccountLinks(final Composite composite, final AccountEntry[] entries) {
    // Create account section
    Composite accountsComposite = new Composite(composite, SWT.NONE);
    accountsComposite.setBackground(composite.getBackground());

    // Two columns: each active record adds its link and then its balance label, so they pair up
    // row by row.
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    gridLayout.horizontalSpacing = 12;
    accountsComposite.setLayout(gridLayout);

    // Add accounts
    AccountList allAccounts = SessionManager.instance().getLedger().getAccounts();

    for (AccountEntry entry : entries) {
      // Create account hyperlinks
      final AccountRecord record = allAccounts.get(entry.getId());

      // Make sure record is active
      if (record == null || !record.isActive()) {
        // Missing or inactive records get no row.
        continue;
      }

      String accountName = record.getName();
      ImageHyperlink hyperlink = new ImageHyperlink(accountsComposite, SWT.WRAP);
      hyperlinkGroup.add(hyperlink);

      // Truncate title if needed
      if (accountName.length() > 45) {
        accountName = new StringBuffer(accountName.substring(0, 42)).append("...").toString();
      }

      HyperlinkAction2 link = new HyperlinkAction2(accountName, "ACCOUNT", "Click for Account Details and Transactions") {
        public void linkActivated(final HyperlinkEvent event) {
          // Go to account window
          AccountDetailsDialog window = new AccountDetailsDialog(section.getShell(), toolkit, record);
          window.open();
        }
      };
      SwtUtils.configureLink(hyperlink, link);

      // Add account balance
      Money2 money = record.getCategory();
      String amount = XmlUtil.AMOUNT_FORMAT.format(money.toDouble());
      // Zero and positive balances get one leading space; negative ones do not.
      if (money.compareTo(MoneyParser.ZERO) >= 0) {
        amount = new StringBuffer(" ").append(amount).toString();
      }

      Label balanceLabel = new Label(accountsComposite, SWT.LEFT);
      balanceLabel.setBackground(accountsComposite.getBackground());
      balanceLabel.setText(amount);
    }

    return accountsComposite;
  }

  /** @return The account associated with this section. */
  public Account getSite() {
    return site;
  }

  /** @see unnamed.ExpandableSection#refresh() */
  public void refresh() {
    // Needs clientComposite from an earlier buildContents.
    if (clientComposite.isDisposed()) {
      return;
    }

    // Dispose of all children in client
    Control[] children = clientComposite.getChildren();
    // Contents are rebuilt from scratch rather than updated in place.
    for (Control child : children) {
      child.dispose();
    }

    // Refresh title
    refreshTitle();

    // Set background
    Color background = toolkit.getColors().getColor("SECTION_BG");
    clientComposite.setBackground(background);

    // Rebuild contents
    buildContents(clientComposite);

    // Refresh layout
    section.getParent().layout(true, true);
    // Walks up to the nearest ScrolledForm and reflows it so the scroll area fits the rebuilt
    // height; ancestors above it are left alone.
    Control parent = section.getParent();
    while (parent != null) {
      if (parent instanceof ScrolledForm) {
        ((ScrolledForm) parent).reflow(true);
        break;
      }
      parent = parent.getParent();
    }
  }

  /**
   * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
   */
  public void update(final Observable observable, final Object arg) {
    // Only UPDATE_STARTED, UPDATE_FINISHED and ACCOUNT_CHANGED reach the widgets; other events are
    // ignored here.
    if (arg instanceof ChangeEvent) {
      ChangeEvent event = (ChangeEvent) arg;
      int type = event.getType();

      if (type == ChangeEvent.UPDATE_STARTED || type == ChangeEvent.UPDATE_FINISHED || type == ChangeEvent.ACCOUNT_CHANGED) {
        if (!section.isDisposed()) {
          // Update on UI thread
          synchronized(pendingEvents) {
            // The event is queued under the list lock, then the caller blocks in syncExec until
            // drainer has run on the display thread.
            pendingEvents.add(event);
          }
          section.getDisplay().syncExec(drainer);
        }
      }
      if (type == ChangeEvent.UPDATE_FINISHED && updating) {
        if (updateTask != null) {
          // updateTask is cleared after closing so the same task is closed only once.
          updateTask.close();
          updateTask = null;
        }

        // Register with web scout
        WebScout.register(site);

        // Move to trash
        SessionManager.instance().getLedger().getFilters().selectSite(site);
        updating = false;
      }
    }
  }
  
  public void layoutContent() {
    refreshTitle();
  }

  /**
   * Executes the pending events.
   */
  public void populate() {
    // Takes the oldest queued event, one per call. The lock is released before any widget work so
    // threads queuing more events are not held up.
    ChangeEvent event = null;
    synchronized(pendingEvents) {
      if (pendingEvents.isEmpty()) {
        return;
      }
      event = (ChangeEvent) pendingEvents.remove(0);
    }
    if (event == null) {
      return;
    }
    final int eventType = event.getType();
    if (eventType == ChangeEvent.UPDATE_STARTED) {
      // Clear the updated state while updating
      hasUpdated = false;

      // Update call started, so update the title and replace the "update" link
      // with "stop"
      refreshTitle();

      // Remove update link and replace it with stop link
      updateHyperlink.removeHyperlinkListener(updateLink);
      // The previous listener is removed first so the hyperlink carries only the stop action.
      SwtUtils.configureLink(updateHyperlink, stopLink);

      // Disable auto login, edit, and delete
      autoLoginHyperlink.setEnabled(false);
      editHyperlink.setEnabled(false);
      deleteHyperlink.setEnabled(false);
      section.layout();
    } else if (eventType == ChangeEvent.UPDATE_FINISHED) {
      // Update finished, so update the title and replace the "stop" link with
      // "update"
      refreshTitle();

      // Remove stop link and replace it with update link
      updateHyperlink.removeHyperlinkListener(stopLink);
      // The previous listener is removed first so the hyperlink carries only the update action.
      SwtUtils.configureLink(updateHyperlink, updateLink);

      // Enable auto login, edit, and delete
      autoLoginHyperlink.setEnabled(true);
      editHyperlink.setEnabled(true);
      deleteHyperlink.setEnabled(true);
      section.layout();
    } else if (eventType == ChangeEvent.ACCOUNT_CHANGED) {
      // An account changed
      AccountRecord record = (AccountRecord) event.getValue();
      // Refreshes only when the changed record belongs to this site; other sites' sections ignore
      // it.
      Account group = SessionManager.instance().findGroupOf(record);
      if (site == group) {
        refresh();
      }
    }
  }

  /** Does nothing. */
  public void onIdle() {
    // Do nothing
  }
}
