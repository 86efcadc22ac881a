/*
 * Wizard page for entering an institution's name and URL, with a list of matching institutions
 * between them. The name and URL modify listeners share the url, userEditing and suppressUpdates
 * state, and together decide the error message and whether the page is complete. Picking an entry
 * in the list reaches update and then fillFields, which sets both fields. createControl must run
 * before commit, because commit reads nameText and either builds a new AccountSource or updates
 * the edited account.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.HyperlinkGroup;
import org.eclipse.ui.forms.HyperlinkSettings;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Wizard page asking for the name and website address of a financial institution,
 * used both when adding a new institution and when editing an existing one.
 */
public class InstitutionUrlPage extends WizardPage implements Observer {

  /**
   * The URL listener tests these messages by reference against getErrorMessage, so they must be
   * passed to setErrorMessage as these same constants.
   */
  private static final String URL_EMPTY_ERROR = "URL should not be empty.";

  private static final String URL_INVALID_ERROR = "Entered URL is not valid.";

  private static final String NAME_EMPTY_ERROR = "Institution Name should not be empty.";

  private static final String NAME_DUPLICATE_ERROR =
    "An institution with this name already exists in Monesafe.";

  /**
   * The leading spaces separate this suffix from the duplicate-name message it is appended to.
   */
  private static final String NAME_TRASHED_SUFFIX =
    "  It is currently in the Trash and must be expunged before this name can be reused.";

  /**
   * The URL entry field.
   */
  private Text urlText;

  /**
   * The Name field.
   */
  private Text nameText;

  /**
   * Supplies the colours for this page's hyperlink group and is passed on to the InstitutionList.
   */
  private final FormToolkit toolkit;

  /**
   * Null on the page for adding an institution and set on the edit page; commit creates an account
   * when it is null and updates it otherwise.
   */
  private Account account;

  /**
   * List of institutions whose name matches the user's search text.
   */
  private InstitutionList matchList;

  /**
   * Set once the user types a name or selects a matching institution, and from the start on an
   * edit page.  While it is false, the name is filled in from the host of the entered URL.
   */
  private boolean userEditing;

  /**
   * Holds the last URL parsed from urlText, or null after the text fails to parse. On the edit
   * page it starts as the account's URL.
   */
  private URL url;

  /**
   * Set while the fields are filled from a selected institution, so that the name
   * change does not re-filter the match list.
   */
  private boolean suppressUpdates;

  /**
   * The page starts incomplete, with userEditing false, so the name follows the host of whatever
   * URL is typed.
   */
  public InstitutionUrlPage(final String pageName, final String title,
                            final ImageDescriptor titleImage,
                            final FormToolkit toolkit) {
    super(pageName, title, titleImage);
    this.toolkit = toolkit;

    userEditing = false;
    setPageComplete(false);
    suppressUpdates = false;
  }

  public static InstitutionUrlPage createPage(final FormToolkit toolkit) {
    final InstitutionUrlPage page =
      new InstitutionUrlPage("info_page", "Institution Website", null, toolkit);
    page.account = null;   // This page is used for account creation, so there's no account to show.
    page.setDescription("Enter the name and website address (URL) of the "
                        + "financial institution you want to add and click \"Next\".");
    return page;
  }

  /**
   * createUrlSection fills both fields from this account and marks the page complete at once.
   */
  public static InstitutionUrlPage createEditPage(final Account account,
                                                 final FormToolkit toolkit) {
    final InstitutionUrlPage page =
      new InstitutionUrlPage("info_page", "Institution Website", null, toolkit);
    page.setDescription("Edit the description and web address of the institution.  "
                        + "If you wish to change your login information, "
                        + "click \"Next\".");
    page.account = account;
    return page;
  }

  public URL getUrl() {
    return url;
  }

  /**
   * Runs synchronously on the display thread. If nameText is disposed it changes nothing and
   * returns the current account, which is null on the creation page. The URL stored is getUrl(),
   * which is null while the URL text does not parse.
   */
  public Account commit() {
    if (!nameText.isDisposed())
      nameText.getDisplay().syncExec(new Runnable() {
        public void run() {
          if (account == null)
            account = new AccountSource(nameText.getText(), (getUrl()));
          else {
            account.setName(nameText.getText());
            account.setUrl(getUrl());
          }
        }
      });
    return account;
  }

  /**
   * nameText is created before createUrlSection, which fills it on the edit page. The name
   * listener is added only after that, so the prefill runs no validation.
   */
  @Override
  public void createControl(final Composite parent) {
    final Composite container = new Composite(parent, SWT.NONE);
    final FormLayout layout = new FormLayout();
    layout.marginWidth = 6;
    layout.marginHeight = 12;
    container.setLayout(layout);
    setControl(container);

    // Create a hyperlink group for this dialog.  All hyperlinks will be added to this
    // group, so that all hyperlinks display in the same way.
    final HyperlinkGroup links = toolkit.getHyperlinkGroup();
    // Uses a separate group that takes the toolkit's colours but underlines only on hover and uses
    // the container background, so the toolkit's shared group is left unchanged.
    final HyperlinkGroup links2 = new HyperlinkGroup(parent.getDisplay());
    links2.setActiveForeground(links.getActiveForeground());
    links2.setForeground(links.getForeground());
    links2.setHyperlinkUnderlineMode(HyperlinkSettings.UNDERLINE_HOVER);
    links2.setBackground(container.getBackground());

    final Label nameLabel = new Label(container, SWT.NONE);
    nameLabel.setText("&Institution Name:");

    nameText = new Text(container, SWT.BORDER);

    final Label proseLabel = new Label(container, SWT.NONE);
    proseLabel.setText("&Matching Institutions (and the State it's based in):");

    final Hyperlink link = new Hyperlink(container, SWT.NONE);
    link.setText("Show Index");
    links2.add(link);
    link.addHyperlinkListener(new HyperlinkAdapter() {
      public void linkActivated(final HyperlinkEvent e) {
        // An empty filter lists every institution.
        matchList.setFilter("");
      }
    });

    matchList = new InstitutionList(container, SWT.BORDER, toolkit);
    // Selections in the list arrive in update.
    matchList.addObserver2(this);

    final Composite urlSection = createUrlSection(container, links2);

    container.setTabList(new Control[] {nameText, link, matchList, urlSection});

    nameLabel.setLayoutData(FormDataUtils.attachTopLeft(null, 0));
    final FormData nameData = FormDataUtils.attachTopTo(null, nameLabel, 6, SWT.LEFT);
    nameData.right = new FormAttachment(100, 0);
    nameText.setLayoutData(nameData);
    final FormData proseData = FormDataUtils.attachTopTo(null, nameText, 6, SWT.LEFT);
    proseData.right = new FormAttachment(link, -6, SWT.LEFT);
    proseLabel.setLayoutData(proseData);
    link.setLayoutData(FormDataUtils.attachTopTo(null, nameText, 6, SWT.RIGHT));
    final FormData listData = FormDataUtils.attachTopTo(null, proseLabel, 6, SWT.LEFT);
    listData.right = new FormAttachment(100, 0);
    // The list is fixed at 200 pixels high.
    listData.height = 200;
    matchList.setLayoutData(listData);
    urlSection.setLayoutData(FormDataUtils.attachTopTo(null, matchList, 6, SWT.LEFT | SWT.RIGHT));

    nameText.addModifyListener(new ModifyListener() {
      // Lower-cased names and their open flags share the same index. They are captured once, when
      // the listener is created.
      private String[] names;
      private boolean[] open;

      {
        // Snapshot the existing institution names to detect duplicates.
        final Account[] all =
          SessionManager.instance().getLedger().getFilters().getSites();
        names = new String[all.length];
        open = new boolean[all.length];
        for (int i = 0, al = all.length; i < al; i++) {
          final Account account = all[i];
          names[i] = account.getName().toLowerCase();
          open[i] = account.isOpen();
        }
      }

      public void modifyText(final ModifyEvent e) {
        final String nt2 = nameText.getText();
        final String nt = nt2;
        // Only a change made while the name field has focus counts as user typing. A name set by
        // the URL listener while the URL field has focus leaves userEditing unchanged.
        if (nameText.isFocusControl())
          userEditing = true;

        // Clearing the name also clears the URL, and that change makes the URL listener show the
        // empty-URL error.
        if (userEditing && !suppressUpdates) {
          final String searchText = nameText.getText();
          matchList.setFilter(searchText);
          if (searchText.length() == 0)
            urlText.setText("");
        }

        // An empty name is reported only while the user is editing. An empty name produced by the
        // URL listener leaves that listener's URL error in place.
        if (nt.length() <= 0) {
          if (userEditing) {
            setPageComplete(false);
            setErrorMessage(NAME_EMPTY_ERROR);
          }
        } else if (nt.length() > 0) {
          final String search = nt.toLowerCase();
          // The first case-insensitive match, other than the edited institution's own name,
          // decides whether the Trash suffix is added.
          for (int i = 0, al = names.length; i < al; i++) {
            // For example, if names holds "first bank", typing "First Bank" on the creation page
            // is rejected. On the edit page of an account named "First Bank" that entry is
            // skipped, because it is the account's own name.
            if (search.equals(names[i])
                && (account == null || !search.equals(account.getName().toLowerCase()))) {
              setPageComplete(false);
              String error = InstitutionUrlPage.NAME_DUPLICATE_ERROR;
              if (!open[i])
                error += NAME_TRASHED_SUFFIX;
              setErrorMessage(error);
              return;
            }
          }

          // Without a parsed URL the page stays incomplete and shows the URL error.
          if (url == null) {
            setPageComplete(false);
            setErrorMessage(urlText.getText().length() <= 0 ? URL_EMPTY_ERROR : URL_INVALID_ERROR);
            return;
          }

          // A non-empty, unique name with a parsed URL clears any error.
          setPageComplete(true);
          setErrorMessage(null);
        }
      }
    });

    nameText.setFocus();
  }

  private Composite createUrlSection(final Composite container,
                                     final HyperlinkGroup links) {
    final Composite composite = new Composite(container, SWT.NONE);
    composite.setLayout(new FormLayout());
    final ToolBar toolBar = createToolBar(composite);
    final Label urlLabel = new Label(composite, SWT.NONE);
    urlLabel.setText("&URL:");

    urlText = new Text(composite, SWT.BORDER);
    // The edit page starts out filled and complete, and userEditing is true, so later URL edits do
    // not overwrite the name.
    if (account != null) {
      url = account.getUrl();
      urlText.setText(url.toString());
      nameText.setText(account.getName());
      userEditing = true;
      setPageComplete(true);
    }

    final ImageHyperlink link = new ImageHyperlink(composite, SWT.NONE);
    links.add(link);
    SwtUtils.configureLink(link, new HyperlinkAction2("Search for URL (Google)", "SEARCH",
                                                      "Look up the institution's URL on the web") {
      public void linkActivated(final HyperlinkEvent e) {
        // The name is encoded into the query, so "First Bank" becomes "q=First+Bank".
        Program.launch("http://www.google.com/search?q=" +
                       URLEncoder.encode(nameText.getText()));
      }
    });

    final Label hintLabel = new Label(composite, SWT.WRAP);
    hintLabel.setBackground(composite.getBackground());
    hintLabel.setText(
      "If no URL is listed for your bank, you can search\n" +
      "for it on the web.  After you find the home page\n" +
      "of your bank, paste or drop the URL here.");

    composite.setTabList(new Control[] {toolBar, urlText, link});

    final FormData urlLabelData = FormDataUtils.attachTopLeft(null, 0);
    urlLabelData.right = new FormAttachment(toolBar, -6, SWT.LEFT);
    urlLabel.setLayoutData(urlLabelData);
    final FormData toolBarData = new FormData();
    toolBarData.top = new FormAttachment(urlLabel, 0, SWT.CENTER);
    toolBarData.right = new FormAttachment(100, 0);
    toolBar.setLayoutData(toolBarData);
    final FormData urlData = FormDataUtils.attachTopTo(null, urlLabel, 6, SWT.LEFT);
    urlData.right = new FormAttachment(100, 0);
    urlText.setLayoutData(urlData);
    link.setLayoutData(FormDataUtils.attachTopTo(null, urlText, 6, SWT.RIGHT));
    // The hint sits to the left of the link with a 12-pixel gap, aligned to the link's top.
    final FormData hintData = FormDataUtils.attachRightTo(null, link, -12, SWT.TOP);
    hintData.left = new FormAttachment(0, 0);
    hintLabel.setLayoutData(hintData);
    urlText.addModifyListener(new ModifyListener() {
      public void modifyText(final ModifyEvent e) {
        String theUrl = urlText.getText();
        try {
          if (theUrl.length() > 0 && !theUrl.startsWith("http"))
            theUrl = "http://" + theUrl;
          url = new URL(theUrl);
          // Emptying the name while typing in the URL field turns auto-naming from the host back
          // on.
          if ((nameText.getText().length() <= 0) && urlText.isFocusControl())
            userEditing = false;
          // Setting the name runs the name listener, and url is already assigned by then, so that
          // listener can complete the page or report a duplicate.
          if (!userEditing)
            nameText.setText(HtmlUtil.toTitleCase(url.getHost()));
          final String currentError = getErrorMessage();
          // Only the two URL errors are cleared here, so an empty-name or duplicate error stays
          // shown.
          if (currentError == InstitutionUrlPage.URL_EMPTY_ERROR ||
              currentError == InstitutionUrlPage.URL_INVALID_ERROR) {
            setErrorMessage(null);
            setPageComplete(true);
          }
        }
        catch (MalformedURLException ex) {
          // With url null, the name listener keeps the page incomplete and commit stores no URL.
          url = null;
          final String error;
          if (theUrl.length() <= 0) {
            error = URL_EMPTY_ERROR;
          } else {
            error = URL_INVALID_ERROR;
          }

          if (!userEditing)
            nameText.setText("");
          // The reference check avoids setting a message that is already shown.
          if (getErrorMessage() != error)
            setErrorMessage(error);
          setPageComplete(false);
        }
      }
    });
    // The whole URL section accepts dropped text as a move.
    final DropTarget target = new DropTarget(composite, (DND.DROP_MOVE | DND.DROP_DEFAULT));
    target.setTransfer(new Transfer[] {TextTransfer.getInstance()});
    target.addDropListener(new DropTargetListener() {
      public void dragEnter(final DropTargetEvent e) {
        // A default drop becomes a move when the source allows moves; otherwise the drop is
        // refused.
        if (e.detail == DND.DROP_DEFAULT) {
          if ((e.operations & DND.DROP_MOVE) != 0) {
            e.detail = DND.DROP_MOVE;
          } else {
            e.detail = DND.DROP_NONE;
          }
        }
      }

      public void dragLeave(final DropTargetEvent e) {}

      public void dragOperationChanged(final DropTargetEvent e) {}

      public void dragOver(final DropTargetEvent e) {}

      public void drop(final DropTargetEvent e) {
        // Only the first line of the dropped text is used.
        final String urlStr2 = (String) e.data;
        final String urlStr1 = urlStr2;
        final int index = urlStr1.indexOf("\n");
        final String urlStr = index >= 0 ? urlStr1.substring(0, index) : urlStr1;
        urlText.setText(urlStr);
      }

      public void dropAccept(final DropTargetEvent e) {}
    });
    return composite;
  }

  /**
   * Cut, Copy and Paste share one listener. It acts on whichever of urlText or nameText has focus
   * and does nothing when neither has.
   */
  private ToolBar createToolBar(final Composite composite) {
    final ToolBar toolBar = new ToolBar(composite, SWT.FLAT);

    final ToolItem cutItem = new ToolItem(toolBar, SWT.PUSH);
    cutItem.setImage(JFaceResources.getImage("CUT"));
    cutItem.setToolTipText("Cut");

    final ToolItem copyItem = new ToolItem(toolBar, SWT.PUSH);
    copyItem.setImage(JFaceResources.getImage("COPY"));
    copyItem.setToolTipText("Copy");

    final ToolItem pasteItem = new ToolItem(toolBar, SWT.PUSH);
    pasteItem.setImage(JFaceResources.getImage("PASTE"));
    pasteItem.setToolTipText("Paste");

    final SelectionListener listener = new SelectionListener() {
      public void widgetDefaultSelected(final SelectionEvent e) {
        // Default selection behaves the same as a click.
        widgetSelected(e);
      }

      public void widgetSelected(final SelectionEvent e) {
        Text editor = null;
        if (urlText.isFocusControl())
          editor = urlText;
        else if (nameText.isFocusControl())
          editor = nameText;
        if (editor == null)
          return;
        final Object source = e.getSource();

        if (source == cutItem)
          editor.cut();
        else if (source == copyItem)
          editor.copy();
        else if (source == pasteItem)
          editor.paste();
      }
    };

    cutItem.addSelectionListener(listener);
    copyItem.addSelectionListener(listener);
    pasteItem.addSelectionListener(listener);

    return toolBar;
  }

  /**
   * Each time the page is shown, the shell is resized to its preferred size and centred.
   */
  public void setVisible(final boolean visible) {
    super.setVisible(visible);

    if (visible) {
      final Shell shell = getContainer().getShell();
      shell.pack();
      shell.setBounds(WidgetUtils.getCenteredBounds(shell));
    }
  }

  /**
   * Only SELECTED change events whose value is a ListOption are acted on; any other notification
   * is ignored.
   */
  public void update(final Observable o, final Object arg) {
    if (arg instanceof ChangeEvent) {
      final ChangeEvent event = (ChangeEvent) arg;
      if (event.getType() == ChangeEvent.SELECTED) {
        final Object value = event.getValue();
        if (value instanceof ListOption) {
          final ListOption option = (ListOption) value;
          fillFields(option);
        }
      }
    }
  }

  /**
   * The label becomes the name and the description becomes the URL. suppressUpdates stops the name
   * change from re-filtering the list, and userEditing keeps the URL listener from replacing the
   * name with the host. syncExec lets this run from a thread other than the UI thread.
   */
  private void fillFields(final ListOption option) {
    getShell().getDisplay().syncExec(new Runnable() {
      public void run() {
        suppressUpdates = true;
        userEditing = true;
        nameText.setText(option.getLabel());
        urlText.setText(option.getDescription());
        suppressUpdates = false;
      }
    });
  }
}
