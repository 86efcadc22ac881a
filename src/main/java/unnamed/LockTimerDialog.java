/*
 * A dialog that lets the user pick the idle lock timeout in minutes on a 5–120 slider laid out
 * with FormLayout. A value label follows the slider's thumb. buildLayout reads the current timeout
 * from Preferences, converting milliseconds to minutes. Moving or resizing the slider calls
 * refreshLabel, which repositions the label through updateValueLabel. okPressed writes the chosen
 * minutes back as milliseconds before closing.
 */
package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class LockTimerDialog extends TitleAreaDialog {

    /**
     * Its selection is in whole minutes, from 5 to 120.
     */
    private Scale timeoutScale;
    private Label valueLabel;

    public LockTimerDialog(Shell shell) {
        super(shell);
    }

    @Override
    public void create() {
        // The title area exists only after super.create(), so the title and message must be set
        // afterwards.
        super.create();
        setTitle("Set Lock Timer");
        setMessage("Set how quickly Monesafe should be locked if there's no " +
                "user activity.");
        getShell().setText("Set Lock Timer - Monesafe");

    }

    @Override
    public Control createDialogArea(Composite parent) {
        Composite root = (Composite) super.createDialogArea(parent);

        buildLayout(root);

        // Add a separator to divide the dialog buttons from the rest of the shell
        Label separator =
            new Label(root, SWT.HORIZONTAL | SWT.SEPARATOR);
            separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Dialog.applyDialogFont(root);
        return root;
    }

    private void buildLayout(Composite composite) {
        Composite md = new Composite(composite, SWT.NONE);
        md.setLayoutData(new GridData(GridData.FILL_BOTH));

        FormLayout layout =  new FormLayout();
        // Both margins use the horizontal conversion of 7 dialog units.
        layout.marginWidth = convertHorizontalDLUsToPixels(7);
        layout.marginHeight = convertHorizontalDLUsToPixels(7);
        md.setLayout(layout);

        Label lblHelloNeed2 = new Label(md, SWT.WRAP);
        lblHelloNeed2.setFont(JFaceResources.getBannerFont());
        lblHelloNeed2.setText("Lock Monesafe if there is no user activity for:");

        timeoutScale = new Scale(md, SWT.HORIZONTAL);
        timeoutScale.setMinimum(5);
        timeoutScale.setMaximum(120);
        timeoutScale.setIncrement(5);
        timeoutScale.setPageIncrement(10);

        int timeoutMillis = Preferences.getInstance().getTimeoutMillis();
        // Integer division turns milliseconds into whole minutes; for example, 900000 ms becomes
        // 15.
        timeoutScale.setSelection(timeoutMillis / (1000 * 60));


        valueLabel = new Label(md, SWT.NONE);
        valueLabel.setFont(JFaceResources.getBannerFont());

        Label minutesLabel = new Label(md, SWT.NONE);
        minutesLabel.setFont(valueLabel.getFont());
        minutesLabel.setText("minutes");

        // Static end labels for the slider's minimum and maximum, placed under its ends below.
        Label lblTest = new Label(md, SWT.NONE);
        lblTest.setText("5");

        Label lbl3 = new Label(md, SWT.NONE);
        lbl3.setText("120");

        Label lbl4 = new Label(md, SWT.NONE);
        lbl4.setText("Less\nSecure");

        Label label = new Label(md, SWT.RIGHT);
        label.setText("More\nSecure");

        Control canvas = WidgetUtils.createFillGradientCanvas(md,
                md.getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN),
                md.getDisplay().getSystemColor(SWT.COLOR_RED),
                false);

        FormData formData_1;


        FormData formData_9 = FormDataUtils.attachTopLeft(null, 0);
        lblHelloNeed2.setLayoutData(formData_9);


        FormData formData_6 = new FormData();
        formData_6.left = new FormAttachment(0, 0);
        formData_6.top = new FormAttachment(timeoutScale, 0, SWT.CENTER);
        // The "More Secure" label sits at the left edge, level with the slider's centre.
        label.setLayoutData(formData_6);

        FormData formData_5 = new FormData();
        formData_5.right = new FormAttachment(100, 0);
        formData_5.top = new FormAttachment(timeoutScale, 0, SWT.CENTER);
        // The "Less Secure" label sits at the right edge, matching short timeouts on the left.
        lbl4.setLayoutData(formData_5);


        formData_1 = FormDataUtils.attachBottomTo(null, timeoutScale,
                0, SWT.LEFT | SWT.RIGHT);
        // The colour strip sits against the slider with a fixed 12-pixel height.
        formData_1.height = 12;
        canvas.setLayoutData(formData_1);

        FormData formData = new FormData();
        // The slider stretches between the two end labels with 6-pixel gaps and sits 24 pixels
        // below the heading.
        formData.left = new FormAttachment(label, 6, SWT.RIGHT);
        formData.right = new FormAttachment(lbl4, -6, SWT.LEFT);
        formData.top = new FormAttachment(lblHelloNeed2, 24, SWT.BOTTOM);
        timeoutScale.setLayoutData(formData);

        FormData formData_3 = FormDataUtils.attachTopTo(null,
                timeoutScale, 2, 0);
        // Only the vertical attachment is set here; updateValueLabel sets the left attachment each
        // time the value changes.
        valueLabel.setLayoutData(formData_3);

        FormData fd_lblNewLabel_3 = FormDataUtils.attachTopTo(null,
                valueLabel, 0, SWT.CENTER);
        minutesLabel.setLayoutData(fd_lblNewLabel_3);


        FormData formData_2 = FormDataUtils.attachTopTo(null,
                timeoutScale, 3, 0);
        formData_2.left = new FormAttachment(timeoutScale, 12, SWT.LEFT);
        lblTest.setLayoutData(formData_2);

        FormData formData_4 = FormDataUtils.attachTopTo(null,
                timeoutScale, 3, SWT.RIGHT);
        lbl3.setLayoutData(formData_4);

        // Called once for the initial value. The slider may not have its final width yet, which is
        // why the resize listener recomputes the position.
        updateValueLabel();

        timeoutScale.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
               refreshLabel(LockTimerDialog.this);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });

        timeoutScale.addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(ControlEvent e) {
                refreshLabel(LockTimerDialog.this);
            }
        });


    }


    /**
     * Moves the value label horizontally in proportion to the selection within the slider's width.
     */
    private void updateValueLabel() {
        int selection = timeoutScale.getSelection();
        int max = timeoutScale.getMaximum();
        int min = timeoutScale.getMinimum();

        // place the value label over the current position of the scale
        float diff = (float) (selection-min) *
            (timeoutScale.getSize().x - 36) / (max-min);

        valueLabel.setText(String.valueOf(selection));
        FormData formData3 = (FormData) valueLabel.getLayoutData();
        formData3.left = new FormAttachment(timeoutScale, ((int) diff)+12,
                SWT.LEFT);
        // Re-layout is needed for the new attachment to take effect.
        valueLabel.getParent().layout();
    }

    @Override
    public void okPressed() {
        int minutes = timeoutScale.getSelection();
        // Minutes go back to milliseconds; for example, 15 becomes 900000.
        int millis = minutes * 1000 * 60;
        Preferences.getInstance().setTimeoutMillis(millis);
        ((Widget) getParentShell()).notifyListeners(SWT.MouseMove, new Event());
        super.okPressed();
    }


    /**
     * Updates the value label when the scale is moved or resized.
     *
     * @param dialog the dialog whose value label is updated
     */
    public static void refreshLabel(LockTimerDialog dialog) {
        dialog.updateValueLabel();
    }
}
