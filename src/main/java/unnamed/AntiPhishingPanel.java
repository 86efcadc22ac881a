package unnamed;

import com.jalvito.monesafe.ui.swt.Monesafe;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * The anti-phishing panel at the top right: a link from an e-mail is pasted in and checked against the user's
 * websites and the known institutions before it is visited.
 */
public class AntiPhishingPanel {
    private final GradientFramePanel frame;
    private Text urlText;

    public AntiPhishingPanel(Composite parent, final FormToolkit toolkit, final Monesafe monesafe) {
        frame = new GradientFramePanel(parent, SWT.NONE, toolkit, 3, 6) {
            public Composite createBody() {
                Composite body = toolkit.createComposite(this);
                body.setLayout(new GridLayout(2, false));
                toolkit.createLabel(body, "Check a link before you visit it:").setLayoutData(
                        new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
                urlText = toolkit.createText(body, "", SWT.SINGLE | SWT.BORDER);
                GridData data = new GridData(GridData.FILL_HORIZONTAL);
                data.widthHint = 220;
                urlText.setLayoutData(data);
                urlText.addSelectionListener(new SelectionAdapter() {
                    public void widgetDefaultSelected(SelectionEvent e) {
                        check(toolkit);
                    }
                });
                ImageHyperlink checkLink = toolkit.createImageHyperlink(body, SWT.NONE);
                SwtUtils.configureLink(checkLink, new HyperlinkAction2("Check Link", "SEARCH",
                        "Check that this link leads to one of your institutions") {
                    public void linkActivated(HyperlinkEvent e) {
                        check(toolkit);
                    }
                });
                return body;
            }
        };
    }

    private void check(FormToolkit toolkit) {
        String text = urlText.getText().trim();
        if (text.length() == 0) {
            return;
        }
        if (text.indexOf("://") < 0) {
            text = "http://" + text;
        }
        try {
            new PhishingCheckDialog(frame.getShell(), toolkit, new URL(text)).open();
        } catch (MalformedURLException ex) {
            MessageDialog.openError(frame.getShell(), "Check Link", "This is not a valid link: " + text);
        }
    }

    public Control getContainer() {
        return frame;
    }
}
