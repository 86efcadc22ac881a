/*
 * Shows one status label for the update check and keeps it current by polling the launcher's
 * update progress and update marker from a display timer. The constructor builds the label, gives
 * it a gray-to-black hover highlight and pins it to the top left. It then schedules a checker that
 * first runs after one second. The checker reschedules itself every 250 ms while no message or the
 * download message is showing, and stops once it sets a final message.
 */
package unnamed;

import com.jalvito.jnlp.JNLPLauncher;

import java.text.NumberFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A composite showing the progress of the application's update check.
 */
public class UpdateCheckComposite extends Composite {
    private Label statusLabel;

    /**
     * Constructor.
     * Calls super.
     *
     * @param parent - owner
     * @param style - control style
     * @param toolkit - used to create controls
     */
    public UpdateCheckComposite(final Composite parent, final int style,
        final FormToolkit toolkit) {
        super(parent, style);
        this.setBackground(parent.getBackground());
        this.setLayout(new FormLayout());
        this.statusLabel = toolkit.createLabel(this,
                "Checking for new versions of Monesafe...");
        this.statusLabel.setForeground(this.getDisplay()
                                           .getSystemColor(SWT.COLOR_GRAY));
        // Darkens the label to black while the pointer is over it and returns it to gray when the
        // pointer leaves.
        this.statusLabel.addMouseTrackListener(new MouseTrackAdapter() {
                public void mouseEnter(final MouseEvent e) {
                    UpdateCheckComposite.this.statusLabel.setForeground(
                        UpdateCheckComposite.this.getDisplay()
                                                 .getSystemColor(SWT.COLOR_BLACK));
                }

                public void mouseExit(final MouseEvent e) {
                    UpdateCheckComposite.this.statusLabel.setForeground(
                        UpdateCheckComposite.this.getDisplay()
                                                 .getSystemColor(SWT.COLOR_GRAY));
                }
            });

        FormData data = FormDataUtils.attachTopLeft(null, 0);
        this.statusLabel.setLayoutData(data);

        // Polls the update state and reschedules itself until a final message is shown
        Runnable checker = new Runnable() {
                private final String downloadingText = "Downloading...";
                private final String upToDateText = "Currently running the latest version of Monesafe.";
                private final String completedText = "Download completed.  Restart Monesafe to run the new version.";
                private String message = "";
                private NumberFormat percentFormat = NumberFormat.getPercentInstance();

                public void run() {
                    float percent = 0;

                    // Percent stays 0 when no progress object exists, which keeps the download
                    // branch from being chosen.
                    if (JNLPLauncher.updateProgress != null) {
                        percent = JNLPLauncher.updateProgress.getPercentDone();
                    }

                    // With the marker present, the outcome depends on whether a download was seen
                    // on an earlier tick: after the download message it becomes the completed
                    // text, otherwise the up-to-date text. The identity comparisons work because
                    // message only ever refers to these fields or the initial empty string.
                    if (JNLPLauncher.checkMarker(JNLPLauncher.updateDir)) {
                        if (message != downloadingText) {
                            message = upToDateText;
                        } else {
                            message = completedText;
                        }
                    } else {
                        // Only a fraction strictly between 0 and 1 counts as downloading. At 0 or
                        // 1 without the marker the previous message is kept, so polling goes on
                        // with whatever was shown last.
                        if ((percent > 0) && (percent < 1)) {
                            message = downloadingText;
                        }
                    }

                    if (!UpdateCheckComposite.this.statusLabel.isDisposed()) {
                        if (message == downloadingText) {
                            // The percent formatter turns a fraction such as 0.42 into 42%, giving
                            // "Downloading... 42%", and the run is queued again after 250 ms.
                            UpdateCheckComposite.this.statusLabel.setText(message +
                                " " + percentFormat.format(percent));
                            UpdateCheckComposite.this.statusLabel.getDisplay()
                                                                 .timerExec(250,
                                this);
                        } else if (message.equals("")) {
                            // Nothing decided yet: keep the initial label text and poll again.
                            UpdateCheckComposite.this.statusLabel.getDisplay()
                                                                 .timerExec(250,
                                this);
                        } else {
                            // A final message is shown with no reschedule, so the checker stops
                            // after this run.
                            UpdateCheckComposite.this.statusLabel.setText(message);

                            if (message == completedText) {
                                UpdateCheckComposite.this.statusLabel.setForeground(UpdateCheckComposite.this.getDisplay()
                                                                                                            .getSystemColor(SWT.COLOR_BLACK));
                            }
                        }

                        // Lays out the parent again because the new text can change the label's
                        // width.
                        UpdateCheckComposite.this.getParent().layout();
                    }
                }
            };

        // The first check waits one second; later checks use the 250 ms delay above.
        this.statusLabel.getDisplay().timerExec(1000, checker);
    }
}
