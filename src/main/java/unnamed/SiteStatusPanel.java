/*
 * Builds and updates a status panel with a spinner, two message lines, a row of action links, a
 * report link and an optional account detail block. createControl can be called again to rebuild
 * the widgets; the messages and link actions live in fields, so a rebuild shows the same content.
 * Every public update goes through runOnUiThread, so it blocks until applied and leaves the
 * widgets alone while no panel is live. Size changes are announced to the panel's own SWT.Modify
 * listeners through fireResize.
 */
package unnamed;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.HyperlinkGroup;
import org.eclipse.ui.forms.HyperlinkSettings;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.AbstractHyperlink;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class SiteStatusPanel {
	private Composite panel;
	private Text[] messageTexts;
	/**
	 * Current text of the two message lines; kept while no panel exists so createControl and
	 * stopProcessing can restore it.
	 */
	private String[] messages = new String[] { "", "" };
	private Composite linkRow;
	private GifSpinner spinner;
	/**
	 * Actions currently attached to the link row, index by index; setLinks reads it to remove old
	 * listeners before reconfiguring.
	 */
	private HyperlinkAction2[] links = HyperlinkAction2.EMPTY;
	/**
	 * Created on the first createControl and reused by later rebuilds, so its colours come from
	 * the first toolkit and panel.
	 */
	private HyperlinkGroup linkGroup;
	/**
	 * -1 equals SWT.DEFAULT, meaning no fixed width.
	 */
	private int widthHint = -1;
	private AccountSummaryComposite detailWidget;
	private Label labelField;
	private boolean maximized = false;
	
	public Control createControl(Composite parent, FormToolkit toolkit) {
		// Rebuilding disposes the old panel and with it every child widget.
		if ((panel != null) && !panel.isDisposed()) {
			panel.dispose();
		}
		panel = new Composite(parent, SWT.NONE) {
			// A set width hint overrides the caller's: with widthHint 300, computeSize(500, h)
			// lays out at 300 wide; at the default -1 the caller's hint passes through.
			public Point computeSize(int wHint, int hHint, boolean changed) {
				return super.computeSize((widthHint != SWT.DEFAULT) ? widthHint : wHint, hHint, changed);
			}
		};
		panel.setBackground(toolkit.getColors().getColor("PALE_GOLD"));
		FormLayout layout = new FormLayout();
		layout.marginWidth = 12;
		layout.marginHeight = 12;
		panel.setLayout(layout);
		
		if (linkGroup == null) {
			linkGroup = new HyperlinkGroup(parent.getDisplay());
			HyperlinkSettings templink = toolkit.getHyperlinkGroup();
			linkGroup.setActiveForeground(templink.getActiveForeground());
			linkGroup.setForeground(templink.getForeground());
			linkGroup.setHyperlinkUnderlineMode(HyperlinkSettings.UNDERLINE_HOVER);
			linkGroup.setBackground(panel.getBackground());
		}
		
		// The widgets from here on are recreated on each build, while messages and links carry
		// over from the fields.
		spinner = new GifSpinner(panel, SWT.NONE, "images/ballspinner16.gif", "images/ballstop16.gif");

		messageTexts = new Text[2];
		messageTexts[0] = new Text(panel, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		messageTexts[0].setBackground(panel.getBackground());
		messageTexts[0].setFont(JFaceResources.getBannerFont());
		messageTexts[0].setText(messages[0]);
		messageTexts[1] = new Text(panel, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		messageTexts[1].setBackground(panel.getBackground());
		messageTexts[1].setText(messages[1]);
		
		linkRow = new Composite(panel, SWT.NONE);
		linkRow.setBackground(panel.getBackground());
		RowLayout linkRowLayout = new RowLayout();
		linkRowLayout.marginTop = 0;
		linkRowLayout.marginBottom = 0;
		linkRowLayout.marginLeft = 0;
		linkRowLayout.marginRight = 0;
		linkRowLayout.spacing = 6;
		linkRow.setLayout(linkRowLayout);
		// Restores the previous link actions into the new row; on the first build this is the
		// empty array.
		setLinks(links);
		
		ImageHyperlink reportLink = new ImageHyperlink(panel, SWT.NONE);
		reportLink.setFont(JFaceResources.getBannerFont());
		linkGroup.add(reportLink);
		// The report link opens ReportProblemDialog over the shell of the link that was clicked.
		SwtUtils.configureLink(reportLink, new HyperlinkAction2("Report Problem Site", "GLOBE", "Notify Monesafe Support that some data from this site was not downloaded.") {
			public void linkActivated(HyperlinkEvent e) {
				Control link = (AbstractHyperlink) e.widget;
				Window dialog = new ReportProblemDialog(link.getShell());
				dialog.open();
			}
		});
		
		FormData linkRowLayout2 = FormDataUtils.attachBottomLeft(null, 0);
		// The link row's right edge stops 18 pixels left of the report link, so the two don't
		// overlap.
		linkRowLayout2.right = new FormAttachment(reportLink, -18, SWT.LEFT);
		linkRow.setLayoutData(linkRowLayout2);
		FormData msg1Layout = FormDataUtils.attachBottomTo(null, spinner, -6, SWT.LEFT);
		msg1Layout.right = new FormAttachment(100, 0);
		messageTexts[0].setLayoutData(msg1Layout);
		FormData spinnerLayout = FormDataUtils.attachBottomTo(null, linkRow, -6, SWT.LEFT);
		spinner.setLayoutData(spinnerLayout);
		FormData msg2Layout = FormDataUtils.attachLeftTo(null, spinner, 6, SWT.CENTER);
		messageTexts[1].setLayoutData(msg2Layout);
		FormData reportLinkLayout = FormDataUtils.attachBottomRight(null, 0);
		reportLink.setLayoutData(reportLinkLayout);
		return panel;
	}
	
	public void setLinks(final HyperlinkAction2[] newLinks) {
		runOnUiThread(new Runnable() {
			// Adds one new link per action before counting, so the row holds at least as many
			// links as actions. Example: 2 existing links and 3 new actions give 5 children; the
			// first 3 are configured and the last 2 disposed.
			public void run() {
				// Make sure we have enough links
				for (int i = 0; i < newLinks.length; i++) {
					ImageHyperlink link = new ImageHyperlink(linkRow, SWT.NONE);
					link.setFont(JFaceResources.getBannerFont());
					linkGroup.add(link);
				}
				Control[] children = linkRow.getChildren();
				int existing = children.length;
				int desired = newLinks.length;
				// Dispose the extra ones, configure the others
				for (int i = 0; i < existing; i++) {
					ImageHyperlink link = (ImageHyperlink)children[i];
					if (i >= desired) {
						link.dispose();
					} else {
						// Drops the listener of the action this slot held before, so a reused link
						// doesn't fire both the old and the new action.
						if (i < links.length) {
							link.removeHyperlinkListener(links[i]);
						}
						SwtUtils.configureLink(link, newLinks[i]);
					}
				}
				// The row and panel are laid out again after the links change, and fireResize
				// tells listeners the panel's size may have changed.
				links = newLinks;
				linkRow.layout();
				panel.layout();
				fireResize();
			}
		});
	}

	public void setMessages(String[] newMessages) {
		// An empty array blanks both lines. A one-element array replaces only the first line and
		// keeps the second, which is how setMessage behaves.
		if (newMessages.length == 0) {
			newMessages = new String[] { "", "" };
		}
		messages[0] = newMessages[0];
		if (newMessages.length > 1) {
			messages[1] = newMessages[1];
		}
		runOnUiThread(new Runnable() {
			public void run() {
				for (int i = 0, count = messageTexts.length; i < count; i++) {
					if (messages.length > i) {
						messageTexts[i].setText(messages[i]);
					}
				}
				panel.layout();
			}
		});
	}
	
	/**
	 * Returns the live field, so writes into it change what later rebuilds and stopProcessing
	 * show.
	 */
	public String[] getMessages() {
		return messages;
	}
	
	public void setMessage(String message) {
		setMessages(new String[] { message });
	}
	
	public void setDetail(final Account account) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Disposes any previous detail and separator so repeated calls replace rather than
				// stack them.
				if (detailWidget != null) {
					detailWidget.dispose();
				}
				if (labelField != null) {
					labelField.dispose();
				}
				detailWidget = new AccountSummaryComposite(panel, SWT.NONE);
				detailWidget.showAccountSummary(account);
				labelField = new Label(panel, SWT.SEPARATOR | SWT.HORIZONTAL);
				labelField.setBackground(panel.getBackground());
				
				FormData detailLayout2 = FormDataUtils.attachTopLeft(null, 0);
				detailLayout2.right = new FormAttachment(100, 0);
				// The detail fills from the top down to 3 pixels above the separator, across the
				// full width.
				detailLayout2.bottom = new FormAttachment(labelField, -3, SWT.TOP);
				detailWidget.setLayoutData(detailLayout2);
				FormData labelFieldLayout = FormDataUtils.attachBottomTo(null, messageTexts[0], -12, SWT.RIGHT | SWT.LEFT);
				labelField.setLayoutData(labelFieldLayout);
				
				panel.layout();
			}
		});
	}

	/**
	 * Must follow setDetail; both widgets are used without a null check.
	 */
	public void clearDetail() {
		runOnUiThread(new Runnable() {
			public void run() {
				detailWidget.dispose();
				detailWidget = null;
				labelField.dispose();
				labelField = null;
				panel.layout();
			}
		});
	}

	/**
	 * The new hint takes effect when the panel's size is next computed; fireResize notifies the
	 * panel's Modify listeners.
	 */
	public void setWidthHint(int widthHint) {
		this.widthHint = widthHint;
		runOnUiThread(new Runnable() {
			public void run() {
				fireResize();
			}
		});
	}
	
	/**
	 * Stored before fireResize runs, so the event carries "maximized" in its data.
	 */
	public void setMaximized(boolean maximize) {
		maximized = maximize;
		runOnUiThread(new Runnable() {
			public void run() {
				fireResize();
			}
		});
	}
	
	public boolean isMaximized() {
		return maximized;
	}
	
	public void startProcessing() {
		runOnUiThread(new Runnable() {
			public void run() {
				spinner.start();
				// Overwrites only the second line on screen; messages[1] keeps its text for
				// stopProcessing to restore.
				messageTexts[1].setText("Processing...");
				panel.layout();
			}
		});
	}

	public void stopProcessing() {
		runOnUiThread(new Runnable() {
			public void run() {
				spinner.stop();
				// Shows messages[1] again, including any change setMessages made while processing.
				messageTexts[1].setText(messages[1]);
				panel.layout();
			}
		});
	}

	/**
	 * Sends SWT.Modify to the panel's own listeners with event.data "maximized" when maximized and
	 * null otherwise. Callers are already inside runOnUiThread, where syncExec runs this at once.
	 */
	private void fireResize() {
		runOnUiThread(new Runnable() {
			public void run() {
				Event event = new Event();
				event.widget = panel;
				event.type = SWT.Modify;
				if (maximized) {
					event.data = "maximized";
				}
				panel.notifyListeners(SWT.Modify, event);
			}
		});
	}

	/**
	 * syncExec blocks the caller until r has run, and runs it directly when called on the UI
	 * thread. Without a live panel r is skipped, but field changes made before the call still
	 * stick. The panel may go while the caller waits, so it is checked again on the UI thread.
	 */
	private void runOnUiThread(final Runnable r) {
		if ((panel != null) && !panel.isDisposed()) {
			panel.getDisplay().syncExec(new Runnable() {
				public void run() {
					if (!panel.isDisposed()) r.run();
				}
			});
		}
	}
	
	/**
	 * True when createControl was never called or the panel has been disposed.
	 */
	public boolean isDisposed2() {
		if ((panel == null) || panel.isDisposed()) {
			return true;
		}
		return false;
	}
}
