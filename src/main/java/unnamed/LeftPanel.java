package unnamed;

import com.jalvito.monesafe.ui.swt.Monesafe;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The top-left strip of the main window: the logo, and the update status with its "Update All Websites" link.
 */
public class LeftPanel {
    private final Composite container;

    public LeftPanel(Composite parent, FormToolkit toolkit, Monesafe monesafe) {
        container = toolkit.createComposite(parent);
        container.setBackground(toolkit.getColors().getColor("DARK_BLUE"));
        FormLayout layout = new FormLayout();
        layout.marginWidth = 12;
        layout.marginHeight = 6;
        container.setLayout(layout);

        Label logo = new Label(container, SWT.NONE);
        logo.setImage(JFaceResources.getImage("LOGO"));
        logo.setLayoutData(FormDataUtils.attachTopLeft(null, 0));

        UpdateStatusPanel status = new UpdateStatusPanel(container, toolkit, monesafe);
        Composite panel = status.getPanel();
        panel.setBackground(container.getBackground());
        FormData data = new FormData();
        data.left = new FormAttachment(logo, 18, SWT.RIGHT);
        data.top = new FormAttachment(logo, 0, SWT.CENTER);
        data.right = new FormAttachment(100, 0);
        panel.setLayoutData(data);
    }

    public Control getContainer() {
        return container;
    }
}
