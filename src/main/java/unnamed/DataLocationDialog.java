/*
 * Lets the user pick the primary and backup folders for the data files recorded in StoreConfig.
 * buildLayout fills the fields from the current config, and one shared selection listener keeps
 * the sameAsPrimary flag and the backup widgets in step with the radio buttons and folder pickers.
 * Nothing reaches the config until okPressed, which builds new file paths from the chosen folders
 * and the existing file names, creates those files on disk and updates the config; on failure it
 * shows an error and the dialog stays open.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DataLocationDialog extends TitleAreaDialog {
	/**
	 * Shown by okPressed when the file in the chosen primary folder can't be created or creating
	 * it throws.
	 */
	private static final String moveErrorMessage =
		"Could not move file to Primary folder.  Please select a different folder.";
	/**
	 * Null marker for "no error"; okPressed compares errorMessage to it by reference, which works
	 * because both sides are null.
	 */
	private static final String noMessage = null;
	
	private Text primaryText;
	private Text backupText;
	/**
	 * Starts as whether the stored data and backup folders are the same, then follows the radio
	 * buttons; with it set, okPressed ignores backupText and puts the backup next to the data
	 * file.
	 */
	private boolean sameAsPrimary;
	
	public DataLocationDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Runs after super.create, which builds the shell and title area that these calls write to.
	 */
	public void create() {
		super.create();
		getShell().setText("Set Data Location - Monesafe");
		setTitle("Set Data Location");
		setMessage("You may choose the folders where your want your Monesafe data files saved.");
	}

	/**
	 * Adds the form built by buildLayout, then a full-width separator under it; applyDialogFont
	 * comes last so it reaches every control created here.
	 */
	public Control createDialogArea(Composite parent) {
		Composite control = (Composite)super.createDialogArea(parent);
		buildLayout(control);

		Label hrule = new Label(control, SWT.SEPARATOR | SWT.HORIZONTAL);
		hrule.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		applyDialogFont(control);

		return control;
	}

	/**
	 * Creates the widgets, loads the current folders from the config, attaches FormData to each
	 * widget and wires one listener to all four buttons. primaryText and backupText outlive this
	 * method and are read by okPressed.
	 */
	private void buildLayout(Composite control) {
		Composite composite = new Composite(control, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		FormLayout layout = new FormLayout();
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.marginHeight = convertHorizontalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		composite.setLayout(layout);
		
		Label text = new Label(composite, SWT.WRAP);
		text.setFont(JFaceResources.getBannerFont());
		text.setText("Monechron automatically saves your data and makes a backup.");
		Label explain = new Label(composite, SWT.WRAP);
		explain.setText("The current locations are displayed below. To change a location, click 'Select' and pick a new folder. Your current data will be moved to the new location when you click 'OK'.");
		Label primaryLabel = new Label(composite, SWT.NONE);
		primaryLabel.setFont(JFaceResources.getBannerFont());
		primaryLabel.setText("Primary Folder");
		primaryText = new Text(composite, SWT.BORDER);
		final Button primaryButton = new Button(composite, SWT.NONE);
		primaryButton.setText("Select...");
		Label backupLabel = new Label(composite, SWT.NONE);
		backupLabel.setFont(primaryLabel.getFont());
		backupLabel.setText("Backup Folder");
		final Button sameAsPrimaryButton = new Button(composite, SWT.RADIO);
		sameAsPrimaryButton.setFont(backupLabel.getFont());
		sameAsPrimaryButton.setText("Same as primary folder.");
		final Button differentFolderButton = new Button(composite, SWT.RADIO);
		differentFolderButton.setFont(sameAsPrimaryButton.getFont());
		differentFolderButton.setText("Different folder:");
		backupText = new Text(composite, SWT.BORDER);
		final Button backupButton = new Button(composite, SWT.NONE);
		backupButton.setText("Select...");

		// Only the editable controls are tab stops, in top-to-bottom order; labels are left out.
		composite.setTabList(new Control[] {
			primaryText, primaryButton,
			sameAsPrimaryButton, differentFolderButton, backupText, backupButton
		});
		
		// The cast requires the session preferences to be a StoreConfig; the fields show the
		// parent folders of the stored data and backup files.
		StoreConfig config = (StoreConfig)SessionManager.instance().getPreferences();
		String primaryFolder = config.getDataFile().getParent();
		primaryText.setText(primaryFolder);
		String backupFolder = config.getBackupFile().getParent();
		backupText.setText(backupFolder);
		// Plain string comparison, so on a case-insensitive file system "C:\Data" and "C:\data"
		// count as different and start in "Different folder" mode.
		sameAsPrimary = primaryFolder.equals(backupFolder);
		if (sameAsPrimary) {
			sameAsPrimaryButton.setSelection(true);
		} else {
			differentFolderButton.setSelection(true);
		}
		// The backup path can only be edited or picked in "Different folder" mode.
		backupText.setEnabled(!sameAsPrimary);
		backupButton.setEnabled(!sameAsPrimary);
		
		FormData textLayout = FormDataUtils.attachTopLeftRight(null, 0);
		// The 200-pixel width on the two wrapping labels gives them a width to wrap at instead of
		// widening the dialog to their full text.
		textLayout.width = 200;
		text.setLayoutData(textLayout);
		FormData explainLayout = FormDataUtils.attachTopTo(null, text, 3, 0);
		// Indents the explanation 6 pixels from the heading's left edge and stretches it to the
		// form's right edge.
		explainLayout.left = new FormAttachment(text, 6, SWT.LEFT);
		explainLayout.right = new FormAttachment(100, 0);
		explainLayout.width = 200;
		explain.setLayoutData(explainLayout);
		FormData primaryLabelLayout = FormDataUtils.attachTopTo(null, explain, 24, 0);
		primaryLabelLayout.left = new FormAttachment(0, 0);
		primaryLabel.setLayoutData(primaryLabelLayout);
		FormData primaryTextLayout = FormDataUtils.attachLeftTo(null, primaryLabel, 6, SWT.CENTER);
		// This 350-pixel field is the anchor for the backup rows: the radio buttons and backupText
		// align to its edges.
		primaryTextLayout.width = 350;
		primaryText.setLayoutData(primaryTextLayout);
		FormData primaryButtonLayout = FormDataUtils.attachLeftTo(null, primaryText, 6, SWT.CENTER);
		primaryButtonLayout.right = new FormAttachment(100, 0);
		primaryButton.setLayoutData(primaryButtonLayout);
		FormData backupLabelLayout = FormDataUtils.attachTopTo(null, primaryLabel, 24, SWT.LEFT);
		backupLabel.setLayoutData(backupLabelLayout);
		FormData sameAsPrimaryButtonLayout = FormDataUtils.attachLeftTo(null, backupLabel, 6, SWT.CENTER);
		// Overrides the left attachment so the radio starts at primaryText's left edge, in the
		// column under the primary path.
		sameAsPrimaryButtonLayout.left = new FormAttachment(primaryText, 0, SWT.LEFT);
		sameAsPrimaryButton.setLayoutData(sameAsPrimaryButtonLayout);
		FormData differentFolderButtonLayout = FormDataUtils.attachTopTo(null, sameAsPrimaryButton, 12, SWT.LEFT);
		differentFolderButton.setLayoutData(differentFolderButtonLayout);
		FormData backupTextLayout = FormDataUtils.attachTopTo(null, differentFolderButton, 9, 0);
		// backupText sits 18 pixels in from the "Different folder" radio and ends at primaryText's
		// right edge, so the two path fields end in the same column.
		backupTextLayout.left = new FormAttachment(differentFolderButton, 18, SWT.LEFT);
		backupTextLayout.right = new FormAttachment(primaryText, 0, SWT.RIGHT);
		backupText.setLayoutData(backupTextLayout);
		FormData backupButtonLayout = FormDataUtils.attachLeftTo(null, backupText, 6, SWT.CENTER);
		backupButtonLayout.right = new FormAttachment(100, 0);
		backupButton.setLayoutData(backupButtonLayout);
		
		// One listener serves all four buttons and tells them apart by comparing e.widget; default
		// selection runs the same code.
		SelectionListener changeListener = new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				// The Select buttons return early: they only change a text field and leave the
				// radio state and enabled widgets alone.
				if (e.widget == primaryButton) {
					chooseFolder(primaryText, "Primary");
					return;
				} else if (e.widget == backupButton) {
					chooseFolder(backupText, "Backup");
					return;
				} else if (e.widget == sameAsPrimaryButton) {
					sameAsPrimary = true;
				} else if (e.widget == differentFolderButton) {
					sameAsPrimary = false;
				}
				// Reached only from the radio buttons; re-applies the enabled state from the
				// updated flag.
				backupText.setEnabled(!sameAsPrimary);
				backupButton.setEnabled(!sameAsPrimary);
			}
			
			// Opens a folder browser starting at the field's current text and writes the pick back
			// into the field; cancel returns null and leaves the field as it was. Nothing is saved
			// to the config here.
			private void chooseFolder(Text textField, String type) {
				DirectoryDialog dlg = new DirectoryDialog(getShell());
				dlg.setFilterPath(textField.getText());
				dlg.setText(new StringBuffer("Select ")
					.append(type).append(" Data Folder - Monesafe")
					.toString());
				dlg.setMessage("NOTE: To ensure the safety of your data, it is recommended that you DO NOT choose a folder on a Network or Removable drive.");
				String newPath = dlg.open();
				if (newPath != null) {
					textField.setText(newPath);
				}
			}
		};
		primaryButton.addSelectionListener(changeListener);
		backupButton.addSelectionListener(changeListener);
		sameAsPrimaryButton.addSelectionListener(changeListener);
		differentFolderButton.addSelectionListener(changeListener);
	}

	/**
	 * Each new path keeps the current file name and swaps in a chosen folder, so primary folder
	 * D:\money gives D:\money plus the data file's name. With sameAsPrimary the backup goes in the
	 * new data file's folder and backupText is ignored, even if it holds another path.
	 */
	public void okPressed() {
		StoreConfig config = (StoreConfig)SessionManager.instance().getPreferences();
		// Stays null unless a step fails; a non-null value keeps the dialog open.
		String errorMessage = noMessage;
		File newData = new File(primaryText.getText(), config.getDataFile().getName());
		File newBackup;
		if (sameAsPrimary) {
			newBackup = new File(newData.getParentFile(), config.getBackupFile().getName());
		} else {
			newBackup = new File(backupText.getText(), config.getBackupFile().getName());
		}

		try {
			// createNewFile returns false when the file already exists, so a new folder that already
			// holds a file of that name counts as a failure. The folder in use moves nothing.
			if (newData.equals(config.getDataFile()) || newData.createNewFile()) {
				config.setBackupFile(newData);
			} else {
				errorMessage = moveErrorMessage;
			}
		} catch (IOException e) {
			// An I/O failure is printed and then reported with the same message as a plain
			// failure.
			e.printStackTrace();
			errorMessage = moveErrorMessage;
		}
		try {
			// A backup file that can't be made is no error of its own, and leaves the data file's message.
			// When the data file could not move, the backup stays too.
			if (errorMessage == noMessage && newBackup.createNewFile()) {
				config.setDataFile(newBackup);
			}
		} catch (IOException e) {
			// Failures here are only printed and never stop the dialog from closing.
			e.printStackTrace();
		}
		
		// With an error the message shows in the title area and the dialog stays open; otherwise
		// super.okPressed closes it with the OK return code.
		if (errorMessage != null) {
			setErrorMessage(errorMessage);
		} else {
			super.okPressed();
		}
	}
}
