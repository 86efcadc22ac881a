package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * The list of News & Alerts: after login the alerts of the user's accounts and the news, then each alert as it
 * is added or removed, and the messages the program saves for the user.
 */
public class AlertItemList extends AbstractItemList {
    private AlertsPanel alerts;

    public AlertItemList(Composite parent, FormToolkit toolkit) {
        super(parent, toolkit);
        setLayoutSpacing(6, 6, 6);
        emptyMessage = "- No news or alerts -";
    }

    public List getItems() {
        return alerts == null ? Collections.EMPTY_LIST : Arrays.asList(alerts.getAlerts());
    }

    public ExpandableComposite createSection(Object item) {
        AccountLink alert = (AccountLink) item;
        ExpandableSection2 section = new ExpandableSection2(container, ExpandableComposite.TWISTIE);
        section.setBackground(container.getBackground());
        section.setText(alert.getName());
        section.setIcon(JFaceResources.getImage(alert.getDescription()));
        return section;
    }

    public void fillSection(ExpandableComposite section, Object item) {
        section.setToolTipText(((AccountLink) item).getName());
    }

    public Composite createItemContent(ExpandableComposite section, Object item) {
        Composite links = toolkit.createComposite(section);
        links.setBackground(section.getBackground());
        links.setLayout(new org.eclipse.swt.layout.RowLayout());
        HyperlinkAction2 action = ((AccountLink) item).getInstitution();
        if (action != null) {
            ImageHyperlink link = toolkit.createImageHyperlink(links, SWT.NONE);
            link.setBackground(links.getBackground());
            SwtUtils.configureLink(link, action);
        }
        return links;
    }

    public void fillItemContent(Composite client, Object item) {
        toolkit.createLabel(client, ((AccountLink) item).getName(), SWT.WRAP);
    }

    public HyperlinkAction2[] getItemLinks(Object item) {
        HyperlinkAction2 action = ((AccountLink) item).getInstitution();
        return action == null ? HyperlinkAction2.EMPTY : new HyperlinkAction2[] { action };
    }

    public void refreshItem(Object item) {
        reorderItemAsync(item);
    }

    public void update(Observable source, Object arg) {
        if (!(arg instanceof ChangeEvent)) {
            return;
        }
        final ChangeEvent event = (ChangeEvent) arg;
        int code = event.getCode();
        if (code == ChangeEvent.LOGIN_COMPLETE) {
            runInDisplay(new Runnable() {
                public void run() {
                    if (alerts != null) {
                        SessionManager.instance().getLedger().getCookies().removeObserver(alerts);
                    }
                    alerts = new AlertsPanel(container.getShell(), toolkit);
                    SessionManager.instance().getLedger().getCookies().addObserver2(alerts);
                    alerts.refreshAlerts();
                    alerts.addObserver2(AlertItemList.this);
                    refreshAsync();
                }
            });
        } else if (code == ChangeEvent.ALERT_ADDED) {
            reorderItemAsync(event.getPayload());
        } else if (code == ChangeEvent.ALERT_REMOVED) {
            removeItemAsync(event.getPayload());
        } else if (code == ChangeEvent.SAVED && alerts != null && event.getPayload() != null) {
            alerts.addManualAlert(new AccountLink(String.valueOf(event.getPayload()), "INFO", null, null));
        }
    }
}
