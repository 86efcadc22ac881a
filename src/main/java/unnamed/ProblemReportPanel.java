/*
 * Form for reporting a site problem: a free-text description, a collapsible section showing the
 * log from EncryptedLogFile with a comma-separated redaction filter, and an optional notification
 * address enabled by a checkbox. The log is read into the text area only on the section's first
 * expansion and again after each filter. getEmail, getDescription and setEmail route widget access
 * through Display.syncExec so other threads can call them; once the panel is disposed they skip
 * the widgets and the getters return an empty string.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.Section;

public class ProblemReportPanel extends Composite {

	private static final String LOG_HELP_TEXT =
		"Sending the log will help us fix any problems you encountered " +
		"during the download more quickly.";
	
	private static final String DESCRIBE_PROBLEM_TEXT =
		"Please briefly describe the problems with this site:";
	
	private static final String EXAMPLE_TEXT =
		"For example, \"transactions were not recognized\" or \"balance " +
		"was incorrect\" or \"an account was missing.\"";
	
	private Text emailField;
	
	/**
	 * Result slot written by the syncExec runnable in getEmail and returned after it;
	 * descriptionValue plays the same role for getDescription.
	 */
	private String emailValue;
	
	private Button emailCheckbox;
	
	private Text logText;
	
	/**
	 * Set only after a complete read, so a failed load is retried on the next expansion.
	 */
	private boolean logLoaded = false;
	
	/**
	 * Read buffer, allocated on the first load and reused by later loads.
	 */
	private byte[] buffer;
	
	private String descriptionValue;

	private Text problemField;

	
	public ProblemReportPanel(Composite parent, int style) {
		super(parent, style);
		
		setBackground(parent.getBackground());
		FormLayout layout = new FormLayout();
		layout.marginBottom = 12;
		setLayout(layout);
		
		Label label1 = new Label(this, SWT.WRAP);
		label1.setFont(JFaceResources.getBannerFont());
		label1.setText(DESCRIBE_PROBLEM_TEXT);

		Label label2 = new Label(this, SWT.WRAP);
		label2.setText(EXAMPLE_TEXT);

		problemField = new Text(this, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		
		Label label3 = new Label(this, SWT.WRAP);
		label3.setText(LOG_HELP_TEXT);

		Section logSection = createLogSection(this);
		
		emailCheckbox = new Button(this, SWT.CHECK);
		emailCheckbox.setBackground(getBackground());
		emailCheckbox.setText("Notify me at this email address when " +
				"this problem is fixed:");
		emailCheckbox.setSelection(true);

		emailField = new Text(this, SWT.BORDER | SWT.SINGLE);
		
		FormData fd;
		
		fd = FormDataUtils.attachTopLeftRight(null, 0);
		fd.width = 400;
		label1.setLayoutData(fd);
		
		// Each control's layout data is attached to the control created before it, so this chain
		// fixes the vertical order and gaps.
		fd = FormDataUtils.attachTopTo(null, label1, 3, SWT.LEFT | SWT.RIGHT);
		fd.width = 400;
		label2.setLayoutData(fd);
		
		fd = FormDataUtils.attachTopTo(null, label2, 6, SWT.LEFT | SWT.RIGHT);
		fd.width = 400;
		fd.height = 100;
		problemField.setLayoutData(fd);
		
		fd = FormDataUtils.attachTopTo(null, problemField, 12, SWT.LEFT | SWT.RIGHT);
		fd.width = 350;
		label3.setLayoutData(fd);
		
		fd = FormDataUtils.attachTopTo(null, label3, 12, SWT.LEFT | SWT.RIGHT);
		logSection.setLayoutData(fd);
		
		fd = FormDataUtils.attachTopTo(null, logSection, 12, SWT.LEFT | SWT.RIGHT);
		emailCheckbox.setLayoutData(fd);
		
		fd = FormDataUtils.attachTopTo(null, emailCheckbox, 6, SWT.RIGHT);
		// Indents the address field 18 pixels from the checkbox's left edge.
		fd.left = new FormAttachment(emailCheckbox, 18, SWT.LEFT);
		emailField.setLayoutData(fd);
		
		
		logSection.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				// Loads the log on first expansion only; repacking the shell afterward resizes the
				// window to fit the section whether it opened or closed.
				if (e.getState() && !isLogLoaded()) {
					reloadLog();
				}

				getShell().pack();
			}		
		});
	
		emailCheckbox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Keeps the address field enabled exactly when the checkbox is checked; the
				// checkbox starts checked, matching the field's initial enabled state.
				getEmailField().setEnabled(
						getEmailCheckbox().getSelection());
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
	}

	
	private Section createLogSection(Composite parent) {
		
		final Section result = new Section(parent, Section.TWISTIE);
		result.setText("View/Filter Log Content");
		Composite client = new Composite(result, SWT.NONE);
		result.setClient(client);
		FormLayout layout = new FormLayout();
		layout.marginLeft = 18;
		layout.marginTop = 6;
		client.setLayout(layout);
		
		Label label1 = new Label(client, SWT.NONE);
		label1.setText("Words to filter out from the log " +
				"(separate by commas):");
		
		Text logFilterField = new Text(client, SWT.BORDER | SWT.SINGLE);
		Button applyFilterButton = new Button(client, SWT.PUSH);
		applyFilterButton.setText("Filter");
		
		Label label3 = new Label(client, SWT.NONE);
		label3.setText("Log content:");
		
		logText = new Text(client, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);

		FormData fd;
		
		fd = FormDataUtils.attachTopLeft(null, 0);
		label1.setLayoutData(fd);
		
		fd = FormDataUtils.attachTopTo(null, label1, 6, SWT.NONE);
		fd.right = new FormAttachment(100, 0);
		applyFilterButton.setLayoutData(fd);
		
		fd = FormDataUtils.attachRightTo(null, applyFilterButton, -6, SWT.CENTER);
		fd.left = new FormAttachment(0, 0);
		logFilterField.setLayoutData(fd);
		
		fd = FormDataUtils.attachTopTo(null, logFilterField, 6, SWT.LEFT);
		label3.setLayoutData(fd);
		
		fd = FormDataUtils.attachTopTo(null, label3, 6, SWT.LEFT);
		fd.right = new FormAttachment(100, 0);
		fd.width = 300;
		fd.height = 150;
		logText.setLayoutData(fd);
		
		// Pressing the Filter button and pressing Enter in the filter field both redact with the
		// field's current text; each listener keeps the field in its own final field set by an
		// instance initializer.
		applyFilterButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				applyFilterTo(inputText.getText());
			}
			private final Text inputText;

			{
				inputText = logFilterField;
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		
		logFilterField.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				applyFilterTo(inputText.getText());
			}
			private final Text inputText;

			{
				inputText = logFilterField;
			}
		});
		return result;
	}

	
	private void applyFilter(String text) {
		
		// Splits on commas and trims each term; StringTokenizer drops empty pieces, so "a,,b"
		// gives two terms while "a, ,b" keeps an empty middle term. Blank input gives an empty
		// array, which is still passed on and the log reloaded.
		StringTokenizer tokenizer = new StringTokenizer(text, ",");
		String[] terms = new String[tokenizer.countTokens()];
		int max = terms.length;
		for (int ix = 0; ix < max; ix++) {
			terms[ix] = tokenizer.nextToken().trim();
		}

		// The terms go to the log file's redact before reloading, so the text area shows the log
		// as read after redaction.
		EncryptedLogFile.getInstance().redact(terms);
		loadLog();
	}

	
	private void loadLog() {
		
		// Clears first because the loop only appends; without this a reload would duplicate the
		// text.
		logText.setText("");
		
		try {
			if (buffer == null) {
				buffer = new byte[4096];
			}
			
			InputStream in = EncryptedLogFile.getInstance().openForReading();
			
			int r = 0;
			while (true) {
				r = in.read(buffer);
				if (r < 0) {
					break;
				}
				// Each chunk of up to 4096 bytes is decoded as UTF-8 and appended in read order.
				String block = new String(buffer, 0, r, "UTF-8");
				logText.append(block);
			}
			
			in.close();
			logLoaded = true;

			// Appending leaves the view at the end; this scrolls back to the top and puts the
			// caret at the start.
			logText.setTopIndex(0);
			logText.setSelection(0, 0);
			
		} catch (FileNotFoundException fnfe) {
			// Errors are only printed; logLoaded stays false and the text area keeps whatever was
			// appended before the failure.
			fnfe.printStackTrace();
			
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}


	public void setEmail(final String userName) {
		if(!isDisposed()){
			// syncExec blocks the caller until the UI thread has set the text.
			getDisplay().syncExec(new Runnable() {
				public void run() {
					getEmailField().setText(userName);
				}
			});
		}
	}

	public String getEmail() {
		// Reset first so the result is empty when the panel is disposed or the checkbox is
		// unchecked; the runnable overwrites it through setEmailValue before syncExec returns.
		emailValue = "";
		if(!isDisposed()){
			getDisplay().syncExec(new Runnable() {
				public void run() {
					if (getEmailCheckbox().getSelection()) {
						setEmailValue(getEmailField().getText());
					}
				}
			});
		}
		return emailValue;
	}
	
	public String getDescription() {
		// Reset first so a disposed panel yields an empty description.
		descriptionValue = "";
		if(!isDisposed()){
			getDisplay().syncExec(new Runnable() {
				public void run() {
					setDescriptionValue(getProblemField().getText());
				}
			});
		}
		return descriptionValue;
	}

	/**
	 * @return Returns the logLoaded.
	 */
	public boolean isLogLoaded() {
		return logLoaded;
	}


	/**
	 * Reads the log again regardless of logLoaded.
	 */
	public void reloadLog() {
		loadLog();
	}

	/**
	 * @return Returns the emailCheckbox.
	 */
	public Button getEmailCheckbox() {
		return emailCheckbox;
	}

	/**
	 * @return Returns the emailField.
	 */
	public Text getEmailField() {
		return emailField;
	}

	public void setEmailValue(String string) {
		emailValue = string;
	}

	/**
	 * @return Returns the problemField.
	 */
	public Text getProblemField() {
		return problemField;
	}

	public void setDescriptionValue(String string) {
		descriptionValue = string;
	}

	/**
	 * Called by both filter listeners with the filter field's text.
	 */
	public void applyFilterTo(String string) {
		applyFilter(string);
		
	}
	
}
