package unnamed;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Modal about box with a single OK button. Labels, the panel and the link group come from the
 * supplied toolkit, so they share its look.
 */
public class AboutDialog extends Dialog {

    private FormToolkit toolkit;

    public AboutDialog(Shell shell, FormToolkit toolkit) {
        super(shell);

        this.toolkit = toolkit;
    }

    @Override
    public Control createDialogArea(Composite parent) {
        ((Decorations) parent.getShell()).setText("About Cashbook");

        // The area from the superclass gets a zero-margin FormLayout, so the about panel and the
        // separator run edge to edge.
        Composite area = (Composite) super.createDialogArea(parent);

        FormLayout layout = new FormLayout();

        layout.marginHeight = 0;
        layout.marginWidth = 0;

        area.setLayout(layout);

        Control client = createAboutArea(area);

        // The separator is pinned to the bottom, and the panel's bottom edge attaches to the
        // separator's top, so the panel fills all the space above it.
        Control separator = new Label(area, SWT.HORIZONTAL | SWT.SEPARATOR);

        FormData data = FormDataUtils.attachTopLeftRight(null, 0);

        data.bottom = new FormAttachment(separator, 0, SWT.TOP);

        client.setLayoutData(data);
        separator.setLayoutData(FormDataUtils.attachBottomLeftRight(null, 0));

        return client;
    }

    private Composite createAboutArea(Composite parent) {
        Composite panel = toolkit.createComposite(parent);

        FormLayout layout = new FormLayout();

        layout.marginHeight = layout.marginWidth = 12;

        panel.setLayout(layout);

        Label logo = toolkit.createLabel(panel, "", SWT.RIGHT);

        logo.setImage(JFaceResources.getImage("LOGO"));

        Label checkers = toolkit.createLabel(panel, "", SWT.RIGHT);

        checkers.setImage(JFaceResources.getImage("CHECKERS"));

        Label title = toolkit.createLabel(panel, "Acme Ledger");

        title.setFont(JFaceResources.getBannerFont());
        title.setForeground(title.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));

        Label copyright = toolkit.createLabel(panel, "Copyright \u00A9 2005-2006, Acme Ledger Inc.");

        Label version = toolkit.createLabel(panel, "Version 2006 Beta   Build 1814");

        ImageHyperlink home = new ImageHyperlink(panel, SWT.NULL);

        // Joining the toolkit's hyperlink group gives this link the group's shared hover and
        // colour handling.
        toolkit.getHyperlinkGroup().add(home);

        SwtUtils.configureLink(home, new HyperlinkAction2("Visit the Cashbook Website", "HOME", "") {
            public void linkActivated(HyperlinkEvent e) {
                Program.launch("http://www.cashbook.example");
            }
        });

        // The title is centred using its own preferred width. Every widget below hangs from the
        // one before it, so removing or reordering one breaks the chain.
        title.setLayoutData(FormDataUtils.centerHorizontally(null, title.computeSize(-1, -1).x));

        logo.setLayoutData(FormDataUtils.attachTopTo(null, title, 3, SWT.CENTER));
        checkers.setLayoutData(FormDataUtils.attachTopTo(null, logo, 6, SWT.CENTER));
        version.setLayoutData(FormDataUtils.attachTopTo(null, checkers, 12, SWT.CENTER));
        copyright.setLayoutData(FormDataUtils.attachTopTo(null, version, 24, SWT.CENTER));
        home.setLayoutData(FormDataUtils.attachTopTo(null, copyright, 12, SWT.CENTER));

        FormData data = FormDataUtils.attachTopTo(null, home, 24, SWT.CENTER);

        data.height = 2;
        data.left = new FormAttachment(0);
        data.right = new FormAttachment(100);

        return panel;
    }

    public void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }
}
