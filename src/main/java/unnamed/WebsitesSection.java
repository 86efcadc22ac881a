package unnamed;

import com.jalvito.monesafe.ui.swt.Monesafe;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * The "Websites" section of the main window: an "Add Website" link and the list of the user's websites.
 */
public class WebsitesSection {
    private final ExpandableComposite section;

    public WebsitesSection(Composite parent, final FormToolkit toolkit, final Monesafe monesafe) {
        section = toolkit.createSection(parent, ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED);
        section.setText(" Websites");
        section.setFont(JFaceResources.getHeaderFont());
        section.setBackground(toolkit.getColors().getColor("DARK_BLUE"));
        section.setForeground(section.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        section.setToggleColor(section.getForeground());
        section.setActiveToggleColor(section.getForeground());

        ImageHyperlink addLink = new ImageHyperlink(section, SWT.NONE);
        addLink.setBackground(section.getBackground());
        addLink.setForeground(section.getForeground());
        SwtUtils.configureLink(addLink, new HyperlinkAction2("Add Website", "ADD", "Add a new website") {
            public void linkActivated(HyperlinkEvent e) {
                AccountWizard wizard = new AccountWizard(monesafe.getFormToolkit());
                new ImportWizardDialog(monesafe.getShell(), wizard).open();
            }
        });
        section.setTextClient(addLink);

        Composite client = toolkit.createComposite(section);
        client.setLayout(new FillLayout());
        section.setClient(client);
        final ScrolledForm form = toolkit.createScrolledForm(client);
        form.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TREE_BORDER);
        toolkit.paintBordersFor(client);
        form.getBody().setLayout(new FillLayout());
        client.addListener(SWT.Resize, new Listener() {
            public void handleEvent(Event event) {
                form.reflow(true);
            }
        });

        WebsiteListSection list = new WebsiteListSection(form.getBody(), toolkit);
        monesafe.getEventBus().addObserver(list);
    }

    public ExpandableComposite getSection() {
        return section;
    }
}
