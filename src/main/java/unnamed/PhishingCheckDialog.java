/*
 * Shows a JFace dialog that checks whether a URL's host is already known before the user visits
 * it. open() builds the widgets, then starts a daemon thread that compares the host first with the
 * URLs of open sites from the session ledger, then with institution URLs loaded one group at a
 * time. The thread posts each step to the UI thread through syncExec. A match closes the dialog
 * and loads the URL as a form. No match raises a warning panel whose link opens the site in the
 * system browser. Cancel sets a flag that the thread polls between steps.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class PhishingCheckDialog extends Dialog {

	private static final String NOT_FOUND_MESSAGE = "The link is not found in the database!";
	private static final String WARNING_MESSAGE = "It is recommended that you DO NOT visit this site.\nIf you do visit this site, do not enter any important personal information.";

	private final FormToolkit toolkit;
	private final URL url;
	private Runnable checkTask;
	/**
	 * Set on the UI thread by cancelPressed and read by the check thread before each site and each
	 * institution.
	 */
	private boolean cancelled;
	private ProgressBar progressBar;
	private Label statusLabel;
	private Composite resultPanel;

	public PhishingCheckDialog(Shell shell, FormToolkit toolkit, URL url) {
		super(
			shell
		);
		this.toolkit = toolkit;
		this.url = url;
		cancelled = false;
	}

	/**
	 * Returns the URL section, not the superclass composite; the separator is pinned to the bottom
	 * and the section fills the space above it.
	 */
	public Control createDialogArea(Composite parent) {
		((Decorations)parent.getShell()).setText(
			"Anti-Phishing - Pursewise"
		);

		Composite tempParent = (Composite)super.createDialogArea(parent);
		FormLayout layout = new FormLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		tempParent.setLayout(layout);

		Composite urlSection = createUrlSection(tempParent);
		Label horizontalLine = new Label(
			tempParent, SWT.HORIZONTAL | SWT.SEPARATOR
		);
		FormData formData = FormDataUtils.attachTopLeftRight(null, 0);
		formData.bottom = new FormAttachment(horizontalLine, 0, SWT.TOP);
		urlSection.setLayoutData(formData);
		horizontalLine.setLayoutData(
			FormDataUtils.attachBottomLeftRight(null, 0)
		);

		return urlSection;
	}

	private Composite createUrlSection(Composite parent) {
		Composite section = toolkit.createComposite(parent);
		FormLayout layout = new FormLayout();
		layout.marginHeight = 12;
		layout.marginWidth = layout.marginHeight;
		section.setLayout(layout);

		Label linkLabel = toolkit.createLabel(section, "Link to verify: ");
		linkLabel.setFont(JFaceResources.getBannerFont());
		Label linkValue = toolkit.createLabel(
			section, this.url.toString(), SWT.WRAP
		);
		Composite progressSection = createProgressSection(section);
		// Both panels are children of one section and later share one FormData, so they overlap;
		// moveBelow hides the warning under the progress panel until finish raises it.
		resultPanel = createWarningSection(section);
		resultPanel.moveBelow(progressSection);

		linkLabel.setLayoutData(FormDataUtils.attachTopLeft(null, 0));
		FormData formData = FormDataUtils.attachTopTo(null, linkLabel, 6, 0);
		formData.left = new FormAttachment(linkLabel, 12, SWT.LEFT);
		formData.right = new FormAttachment(100, 0);
		formData.width = 400;
		linkValue.setLayoutData(formData);

		formData = FormDataUtils.attachTopTo(null, linkValue, 24, SWT.RIGHT);
		formData.left = new FormAttachment(0, 0);
		formData.width = 400;
		// The shared slot takes the warning panel's preferred height at 400 pixels wide, so
		// raising that panel later needs no resize.
		formData.height = resultPanel.computeSize(formData.width, SWT.DEFAULT).y;
		progressSection.setLayoutData(formData);
		resultPanel.setLayoutData(formData);

		return section;
	}

	private Composite createWarningSection(Composite parent) {
		Composite section = toolkit.createComposite(parent, SWT.NONE);
		section.setLayout(new FormLayout());

		ImageTextCanvas headerImage = new ImageTextCanvas(section, SWT.NONE);
		headerImage.setBackground(toolkit.getColors().getColor("PALE_RED"));
		headerImage.setFont(JFaceResources.getBannerFont());
		headerImage.setText(NOT_FOUND_MESSAGE);
		headerImage.setImage(JFaceResources.getImage("ALERT"));


		Label warningText = toolkit.createLabel(
			section, WARNING_MESSAGE, SWT.WRAP
		);

		ImageHyperlink link = new ImageHyperlink(section, SWT.WRAP);
		link.setFont(JFaceResources.getBannerFont());
		toolkit.getHyperlinkGroup().add(link);
		SwtUtils.configureLink(
			link,
			new HyperlinkAction2(
				"Visit this site any way", "GLOBE",
				"Open the link in your default browser"
			) {
				public void linkActivated(HyperlinkEvent e) {
					PhishingCheckDialog.this.close();
					Program.launch(url.toString());
				}
			}
		);

		headerImage.setLayoutData(
			FormDataUtils.attachTopLeft(null, 0)
		);
		FormData formData = FormDataUtils.attachTopTo(null, headerImage, 6, 0);
		formData.left = new FormAttachment(headerImage, 12, SWT.LEFT);
		formData.right = new FormAttachment(100, 0);
		warningText.setLayoutData(formData);
		link.setLayoutData(
			FormDataUtils.attachTopTo(null, warningText, 6 * 4, SWT.LEFT)
		);

		return section;
	}

	private Composite createProgressSection(Composite parent) {
		Composite section = toolkit.createComposite(parent, SWT.NONE);
		section.setLayout(new FormLayout());

		statusLabel = toolkit.createLabel(section, "", SWT.WRAP);
		progressBar = new ProgressBar(section, SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		// 29 steps: one for the site check plus at most 28 institution tokens, which are the
		// host's first letter, "0-9" and A to Z.
		progressBar.setMaximum(29);

		FormData formData = FormDataUtils.attachTopLeft(null, 0);
		formData.right = new FormAttachment(100, 0);
		statusLabel.setLayoutData(formData);
		formData = FormDataUtils.attachTopTo(null, statusLabel, 6, SWT.LEFT | SWT.RIGHT);
		progressBar.setLayoutData(formData);

		return section;
	}

	/**
	 * Only a Cancel button; finish acts on the result itself.
	 */
	public void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CANCEL_ID,
			IDialogConstants.CANCEL_LABEL, false);
	}

	public int open() {
		// The fields below are written by the worker thread and read in uiUpdate on the UI thread;
		// syncExec blocks the worker until each update has run.
		checkTask = new Runnable() {
			private int progress = 0;
			private String status = "";
			private boolean finished = false;
			private boolean found = false;
			// Captured while open() runs on the UI thread, since Display.getCurrent() returns null
			// on the worker thread.
			private final Display display = Display.getCurrent();
			private Runnable uiUpdate = new Runnable() {
				public void run() {
					// The dialog may have been closed by Cancel or a match while the worker ran,
					// and using a disposed widget throws.
					if (statusLabel.isDisposed()) {
						return;
					}
					if (finished) {
						finish(found);
					}
					else {
						statusLabel.setText(status);
						progressBar.setSelection(progress);
						statusLabel.getParent().layout();
					}
				}
			};

			public void run() {
				checkWebsites();
				// The institution scan runs only when no open site matched.
				if (!finished) {
					checkInstitutions();
				}
				// Set even when nothing matched, so the last update calls finish rather than just
				// redrawing progress.
				finished = true;
				if (!statusLabel.isDisposed()) {
					display.syncExec(uiUpdate);
				}
			}

			private void checkWebsites() {
				if (!cancelled) {
					progress++;
					status = "Checking against websites in Pursewise";
					if (!statusLabel.isDisposed()) {
						display.syncExec(uiUpdate);
					}
					Account[] accounts = SessionManager.instance().getLedger().getFilters().getSites();
					for (int i = 0; i < accounts.length; i++) {
						if (cancelled) {
							return;
						}
						// Only sites that report isOpen and have a URL are compared.
						if (accounts[i].isOpen()) {
							URL nextUrl = accounts[i].getUrl();
							if (nextUrl != null && sameHost(url, nextUrl)) {
								finished = true;
								found = true;
								return;
							}
						}
					}
				}
			}

			private void checkInstitutions() {
				final String ALL_CHARS = "0-9 A B C D E F G H I J K L M N O P Q R S "
					+ "T U V W X Y Z";
				char first = firstLetter();
				String sequence = Character.isLetter(first) ?
					first + " " + ALL_CHARS : ALL_CHARS;
				StringTokenizer tokenizer = new StringTokenizer(sequence);
				boolean firstLetterSeen = false;
				while (!cancelled && tokenizer.hasMoreTokens()) {
					String next = tokenizer.nextToken();
					progress++;
					status = "Checking institutions starting with \"" + next + "\"";
					if (!statusLabel.isDisposed()) {
						display.syncExec(uiUpdate);
					}
					// For the "0-9" token this is '0'.
					char c = next.charAt(0);
					if (c == first) {
						if (firstLetterSeen) {
							continue;
						}
						firstLetterSeen = true;
					}
					ListOption[] institutions =
						dT.loadInstitutions(c);
					for (int i = 0; i < institutions.length; i++) {
						if (cancelled) {
							break;
						}
						String urlstr = institutions[i].getDescription().toLowerCase();
						if (urlstr.length() > 0) {
							if (!urlstr.startsWith("http")) {
								urlstr = "http://" + urlstr;
							}
							try {
								URL potentialUrl = new URL(urlstr);

								if (sameHost(url, potentialUrl)) {
									finished = true;
									found = true;
									break;
								}
							} catch (MalformedURLException ex) {}
						}
					}
				}
			}

			private char firstLetter() {
				String host = normalizeHost(url);
				if (host.length() > 0) {
					return host.charAt(0);
				}
				// 0 is not a letter, so only the fixed sequence is used.
				return 0;
			}

			private boolean sameHost(URL u1, URL u2) {
				return normalizeHost(u1).equals(normalizeHost(u2));
			}

			private String normalizeHost(URL u) {
				String temp = u.getHost().toLowerCase();
				String www = "www.";
				if (temp.startsWith(www)) {
					temp = temp.substring(www.length());
				}
				return temp;
			}
		};

		// The dialog's widgets exist before the check that reports into them starts.
		create();
		// Daemon, so an unfinished check does not keep the JVM running after the application
		// exits.
		Thread temp = new Thread(checkTask);
		temp.setDaemon(true);
		temp.start();

		// While the dialog is open, its UI thread runs the worker's syncExec updates.
		return super.open();
	}

	public void cancelPressed() {
		// The worker stops at its next cancelled check; once super closes the dialog, the
		// isDisposed checks keep it from touching widgets.
		cancelled = true;
		super.cancelPressed();
	}

	/**
	 * Runs on the UI thread from uiUpdate; the bar is filled to its maximum whatever step the
	 * check stopped at.
	 */
	private void finish(boolean found) {
		if (!progressBar.isDisposed()) {
			progressBar.setSelection(progressBar.getMaximum());
		}
		if (found) {
			close();
			SwtUtils.loadFormAsync(url, toolkit);
		}
		else {
			// Raising the warning panel to the top of its siblings' drawing order shows it in
			// place of the progress panel.
			resultPanel.moveAbove(null);
			resultPanel.getParent().layout();
		}
	}
}
