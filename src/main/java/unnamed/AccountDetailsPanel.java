/*
 * Builds a form panel for one account: a header with the institution name and an auto log-in link,
 * then two side-by-side grid panes of label and value rows. Only the account name and number
 * fields are editable. Every other value is a read-only text holding a formatted amount, a
 * formatted date or "N/A". Credit rows are added only when the account is also an AccountProvider.
 * Edits publish ChangeEvent.CHANGED through the panel's ObservableValue to observers added with
 * addObserver2, and getName and getNumber read the current text from any thread.
 */
package unnamed;

import java.util.Observer;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.HyperlinkGroup;
import org.eclipse.ui.forms.HyperlinkSettings;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Terse account details panel
 *
 */
public class AccountDetailsPanel extends Composite implements Notifier
{
	//------------------------------------------------------------------------
	// Variables and Constructor
	//
	
	private final AccountRecord account;
	/**
	 * The only editable fields: they are read back by getName and getNumber and watched for
	 * modifications.
	 */
	private Text nameField, numberField;
	private ObservableValue notifier;
	/**
	 * Hold the text copied inside syncExec, because the anonymous Runnable cannot assign a local
	 * variable of the enclosing method.
	 */
	private String name, number;
	
	public AccountDetailsPanel(Composite parent, FormToolkit kit, AccountRecord rec)
	{
		super(parent, SWT.NONE);
		account = rec;

		// Created before any field exists, so the Modify listener added later always has a
		// notifier to publish to.
		notifier = new ObservableValue(this);
		
		FormLayout layout = new FormLayout();
		layout.marginHeight = 6;
		layout.marginWidth = 6;
		setLayout(layout);

		// Create a link-group for the dynamic hyperlinks
		HyperlinkSettings defaults = kit.getHyperlinkGroup();
		// A separate hyperlink group takes the toolkit's foreground and active colours, but
		// underlines only on hover and uses this panel's background.
		HyperlinkGroup group2 = new HyperlinkGroup(parent.getDisplay());
		group2.setActiveForeground(defaults.getActiveForeground());
		group2.setForeground(defaults.getForeground());
		group2.setHyperlinkUnderlineMode(HyperlinkSettings.UNDERLINE_HOVER);
		group2.setBackground(getBackground());

		// The group found for this account supplies both the banner text and the document opened
		// by the log-in link. It is final so the anonymous action can read it.
		final Account accountGroup = SessionManager.instance().findGroupOf(account);
		Label message = createLabel(this, "Institution: " + accountGroup.getName());
		message.setFont(JFaceResources.getBannerFont());

		final ImageHyperlink link = new ImageHyperlink(this, SWT.NONE);
		group2.add(link);
		HyperlinkAction2 action = new HyperlinkAction2("Auto Log In",
				"NAV_GO",
				"Log In to the website containing this account.")
		{
			public void linkActivated(HyperlinkEvent e)
			{
				SwtUtils.openDocumentAsync(accountGroup, getDisplay(), 3, kit);
			}
		};
		SwtUtils.configureLink(link, action);
		
		
		
		Composite leftPane = new Composite(this, SWT.NONE);
		GridLayout leftLayout = new GridLayout(2, false);
		leftLayout.horizontalSpacing = 6; leftLayout.verticalSpacing = 6;
		leftPane.setLayout(leftLayout);
		
		Composite rightPane = new Composite(this, SWT.NONE);
		GridLayout rightLayout = new GridLayout(2, false);
		rightLayout.horizontalSpacing = 6; rightLayout.verticalSpacing = 6;
		rightPane.setLayout(rightLayout);
		
		message.setLayoutData(FormDataUtils.attachTopLeft(null, 0));
		link.setLayoutData(FormDataUtils.attachTopRight(null, 0));
		
		// The left pane sits 12 pixels below the banner label, is indented 12 pixels from the
		// label's left edge and ends at the panel's horizontal midpoint.
		FormData data = FormDataUtils.attachTopTo(null, message, 12, 0);
		data.left = new FormAttachment(message, 12, SWT.LEFT);
		data.right = new FormAttachment(50, 0); // 50% 
		leftPane.setLayoutData(data);
		FormData data2 = FormDataUtils.attachLeftTo(null, leftPane, 18, 1152);
		rightPane.setLayoutData(data2);
		
		buildBasicFields(leftPane, rightPane);
		if (account instanceof AccountProvider)
			buildCreditFields(leftPane, rightPane);

	}
	
	
	//------------------------------------------------------------------------
	// Display
	//
	
	private void buildBasicFields(Composite pane1, Composite pane2)
	{
    	createLabel(pane1, "Account Name:");
    	nameField = createTextField(pane1, account.getName(), SWT.BORDER, true);
    	
    	createLabel(pane1, "Account Number:");
    	// The number field is filled from the account's description.
    	numberField = createTextField(pane1, account.getDescription(), SWT.BORDER, true);


    	createLabel(pane2, "Balance:");
    	createTextField(pane2, formatAmount(account.getCategory()), SWT.NONE, false);
    	
    	createLabel(pane2, "Last Update:");
    	// The cast requires the account to also be a DateRange. Its end date is shown as the last
    	// update.
    	createTextField(pane2, formatDate(((DateRange)account).getEndDate()), SWT.NONE, false);
    	
    	
    	Listener listener = new Listener()
    	{
    		public void handleEvent(Event e)
    		{
    			if (e.type == SWT.Modify)
    			{
	    			notifier.publishCode(ChangeEvent.CHANGED);
    			}
    		}
    	};
    	// Listeners are attached after the initial setText calls, so filling the fields during
    	// construction publishes no change.
    	nameField.addListener(SWT.Modify, listener);
    	numberField.addListener(SWT.Modify, listener);
	}
	
	private void buildCreditFields(Composite pane1, Composite pane2)
	{
		
		AccountProvider provider = (AccountProvider) account;
    	createLabel(pane1, "Credit Line:");
    	createTextField(pane1, formatAmount(provider.getPrimaryRecord()), SWT.NONE, false);
    	
    	createLabel(pane1, "Available Credit:");
    	createTextField(pane1, formatAmount(provider.getSecondaryRecord()), SWT.NONE, false);
    	
    	createLabel(pane1, "Last Payment:");
    	createTextField(pane1, formatAmount(provider.getLastPayment()), SWT.NONE, false);
    	
    	createLabel(pane2, "Statement Bal.:");
    	createTextField(pane2, formatAmount(provider.getStatementBalance()), SWT.NONE, false);
    	
    	createLabel(pane2, "Min. Payment:");
    	createTextField(pane2, formatAmount(provider.getMinimumPayment()), SWT.NONE, false);
    	
    	createLabel(pane2, "Due Date:");
    	createTextField(pane2, formatDate(provider.getDueDate()), SWT.NONE, false);
    	

	}
	
	/**
	 * A null stamp yields "N/A" instead of reaching the formatter.
	 */
	private String formatDate(Bounds stamp)
	{
		return stamp == null ? "N/A" :
				DateFormats.getPaddedFormatter().format(stamp);
	}
	
	/**
	 * The amount is converted to a double before the shared amount format is applied. A null
	 * amount yields "N/A".
	 */
	private String formatAmount(Money2 m)
	{
		return m == null ? "N/A" :
				XmlUtil.AMOUNT_FORMAT.format(m.toDouble());
	}
	
	
	
	private Label createLabel(Composite parent, String text)
	{
		Label label = new Label(parent, SWT.NONE);
		label.setBackground(parent.getBackground());
		label.setText(text);
		return label;
	}
	
	/**
	 * With open true the field is editable and keeps its own background. Otherwise it is read-only
	 * and takes the parent's background, so it reads as a plain value. Every field fills its grid
	 * cell horizontally with a minimum width of 150 pixels.
	 */
	private Text createTextField(Composite parent, String text, int style, boolean open)
	{
		Text field = new Text(parent, style);
		if (!open)
			field.setBackground(parent.getBackground());
		field.setFont(JFaceResources.getBannerFont());
		field.setText(text);
		field.setEditable(open);
		
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.minimumWidth = 150;
		field.setLayoutData(data);
		
		return field;
	}
	
	
	//------------------------------------------------------------------------
	// Getters and Setters
	//
	
	public String getName()
	{
		// Resetting to an empty string first means a disposed panel returns "" instead of a stale
		// value. syncExec blocks until the UI thread has copied the text.
		name = "";
		if (!isDisposed())
			getDisplay().syncExec(new Runnable()
		 {
		 	public void run()
		 	{ name = nameField.getText(); }
		 });
		return name;
	}
	
	public String getNumber()
	{
		number = "";
		// Same pattern as getName, applied to the number field.
		if (!isDisposed())
			getDisplay().syncExec(new Runnable()
		 {
		 	public void run()
		 	{ number = numberField.getText(); }
		 });
		return number;
	}
	
	
	//------------------------------------------------------------------------
	// Notifier
	//
	
	public void addObserver2(Observer p0)
	{ notifier.addObserver(p0); }
	
	/**
	 * Unregisters an observer added through addObserver2.
	 */
	public void removeObserver(Observer p0)
	{ notifier.deleteObserver(p0); }
	
}
