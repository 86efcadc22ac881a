package unnamed;

import java.util.List;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * A list of expandable rows, one per item of getItems(), with a message when it is empty and a footer. Each row
 * is built by the subclass: the section, its title, its text client (shown while expanded) and its client. The row
 * keeps its item under ITEM.
 */
public abstract class AbstractItemList implements Observer {
    public static final String ITEM = "com.jalvito.monesafe.ui.swt.AbstractItemList.ITEM";
    private static final String MESSAGE = "com.jalvito.monesafe.ui.swt.AbstractItemList.MESSAGE";

    public final Composite container;
    public final FormToolkit toolkit;
    public String emptyMessage = "";
    public String footerMessage = "";
    private final VerticalFormLayout layout = new VerticalFormLayout();

    public AbstractItemList(Composite parent, FormToolkit toolkit) {
        this.toolkit = toolkit;
        // The list fills the composite it is given, unless that already lays out its children.
        if (parent.getLayout() == null) {
            parent.setLayout(new org.eclipse.swt.layout.FillLayout());
        }
        container = toolkit.createComposite(parent);
        // The rows take the toolkit's text colour, not the colour of the section title above them.
        container.setForeground(toolkit.getColors().getForeground());
        container.setLayout(layout);
        // The rows' heights depend on the width, so they are measured again when it changes.
        container.addListener(SWT.Resize, new org.eclipse.swt.widgets.Listener() {
            private int width = -1;

            public void handleEvent(org.eclipse.swt.widgets.Event event) {
                int newWidth = container.getClientArea().width;
                if (newWidth != width) {
                    width = newWidth;
                    runInDisplay(new Runnable() {
                        public void run() {
                            reflow();
                        }
                    });
                }
            }
        });
    }

    public void setLayoutSpacing(int marginWidth, int marginHeight, int spacing) {
        layout.marginWidth = marginWidth;
        layout.marginHeight = marginHeight;
        layout.spacing = spacing;
    }

    public abstract List getItems();

    public abstract ExpandableComposite createSection(Object item);

    public abstract void fillSection(ExpandableComposite section, Object item);

    public abstract Composite createItemContent(ExpandableComposite section, Object item);

    public abstract void fillItemContent(Composite client, Object item);

    public abstract HyperlinkAction2[] getItemLinks(Object item);

    public abstract void refreshItem(Object item);

    private ExpandableComposite createRow(Object item) {
        ExpandableComposite section = createSection(item);
        fillSection(section, item);
        Composite textClient = createItemContent(section, item);
        section.setTextClient(textClient);
        textClient.setVisible(section.isExpanded());
        Composite client = toolkit.createComposite(section);
        client.setBackground(section.getBackground());
        fillItemContent(client, item);
        section.setClient(client);
        section.setData(ITEM, item);
        section.addExpansionListener(new org.eclipse.ui.forms.events.ExpansionAdapter() {
            public void expansionStateChanged(org.eclipse.ui.forms.events.ExpansionEvent e) {
                reflow();
            }
        });
        return section;
    }

    private Label createMessage(String text) {
        Label label = toolkit.createLabel(container, text, SWT.WRAP);
        label.setData(MESSAGE, Boolean.TRUE);
        return label;
    }

    /** Lays out the list and the scrolled form that holds it. */
    private void reflow() {
        container.layout(true, true);
        Rectangle area = container.getClientArea();
        container.redraw(area.x, area.y, area.width, area.height, true);
        for (Composite c = container.getParent(); c != null; c = c.getParent()) {
            if (c instanceof ScrolledForm) {
                ((ScrolledForm) c).reflow(true);
                break;
            }
        }
    }

    /** Rebuilds every row from getItems(). */
    public void refreshAsync() {
        runInDisplay(new Runnable() {
            public void run() {
                Control[] children = container.getChildren();
                for (int i = 0; i < children.length; i++) {
                    children[i].dispose();
                }
                List items = getItems();
                if (items.isEmpty()) {
                    createMessage(emptyMessage);
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        createRow(items.get(i));
                    }
                    createMessage(footerMessage);
                }
                reflow();
            }
        });
    }

    private Control findRow(Object item) {
        Control[] children = container.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i].getData(ITEM) == item) {
                return children[i];
            }
        }
        return null;
    }

    private void disposeMessages() {
        Control[] children = container.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i].getData(MESSAGE) != null) {
                children[i].dispose();
            }
        }
    }

    /** Inserts the item's row, or moves it, to the item's place in getItems(). */
    public void reorderItem(Object item) {
        int index = getItems().indexOf(item);
        if (index < 0) {
            removeItem(item);
            return;
        }
        disposeMessages();
        Control row = findRow(item);
        if (row == null) {
            row = createRow(item);
        }
        Control[] rows = container.getChildren();
        if (index < rows.length && rows[index] != row) {
            row.moveAbove(rows[index]);
        }
        createMessage(footerMessage);
        reflow();
    }

    public void reorderItemAsync(final Object item) {
        runInDisplay(new Runnable() {
            public void run() {
                reorderItem(item);
            }
        });
    }

    /** Puts every row in the order of getItems(), adding the missing ones. */
    public void reorderItems() {
        runInDisplay(new Runnable() {
            public void run() {
                List items = getItems();
                if (items.isEmpty()) {
                    refreshAsync();
                    return;
                }
                for (int i = 0; i < items.size(); i++) {
                    reorderItem(items.get(i));
                }
            }
        });
    }

    public void removeItem(Object item) {
        Control row = findRow(item);
        if (row != null) {
            row.dispose();
        }
        if (getItems().isEmpty()) {
            refreshAsync();
        } else {
            reflow();
        }
    }

    public void removeItemAsync(final Object item) {
        runInDisplay(new Runnable() {
            public void run() {
                removeItem(item);
            }
        });
    }

    /** Drops the rows whose items are gone. */
    public void syncItems() {
        runInDisplay(new Runnable() {
            public void run() {
                List items = getItems();
                Control[] children = container.getChildren();
                for (int i = 0; i < children.length; i++) {
                    Object item = children[i].getData(ITEM);
                    if (item != null && !items.contains(item)) {
                        children[i].dispose();
                    }
                }
                if (items.isEmpty()) {
                    refreshAsync();
                } else {
                    reflow();
                }
            }
        });
    }

    public void runInDisplay(Runnable runnable) {
        if (!container.isDisposed()) {
            container.getDisplay().asyncExec(new Runnable() {
                public void run() {
                    if (!container.isDisposed()) {
                        runnable.run();
                    }
                }
            });
        }
    }
}
