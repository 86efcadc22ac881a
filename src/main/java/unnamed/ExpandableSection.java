/*
 * A base class for a form section built on an ExpandableComposite. The section is refreshed on the
 * UI thread when its owner reports a change. The constructor builds a private HyperlinkGroup that
 * copies the template group's colours and takes the section's background. It also creates one
 * runnable that calls populate and one that calls refresh, and it registers the shared expansion
 * listener. update accepts only ChangeEvents whose source is the owner, queues them in
 * pendingEvents and then runs refresh synchronously on the display thread. Subclasses supply
 * refresh, layoutContent and populate, and may override the empty onActivate and onCreated hooks.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.HyperlinkGroup;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class ExpandableSection implements Observer {
    /**
     * Data key under which the font in use before expanding is saved on the widget, so that
     * collapsing can restore it.
     */
    public static final String PREV_FONT_KEY = "PREV_FONT";
    public final Object owner;
    public final ExpandableComposite expandable;
    public final FormToolkit toolkit;
    public final HyperlinkGroup templateGroup;
    public HyperlinkGroup linkGroup;
    /**
     * A raw LinkedList of the ChangeEvents accepted by update. It is appended to under a lock on
     * the list itself.
     */
    public List pendingEvents;
    public Runnable refreshRunnable;
    /** The names subclasses use for expandable, linkGroup, and a runnable that drains the pending events. */
    public final ExpandableComposite section;
    public HyperlinkGroup hyperlinkGroup;
    public Runnable drainer;
    /**
     * One stateless listener shared by every section; it reads the widget from the event source.
     * On expand it saves the current font and switches to the banner font. On collapse it restores
     * the saved font, or the default font if none was saved.
     */
    public static final ExpansionAdapter EXPANSION_ADAPTER = new ExpansionAdapter() {
        public void expansionStateChanged(ExpansionEvent e) {
            ExpandableComposite expandable = (ExpandableComposite) e.getSource();
            if (e.getState()) {
                expandable.setData(PREV_FONT_KEY, expandable.getFont());
                expandable.setFont(JFaceResources.getBannerFont());
            } else {
                Font f = (Font) expandable.getData(PREV_FONT_KEY);
                if (f == null)
                    f = JFaceResources.getDefaultFont();
                expandable.setFont(f);
            }
            // The text client is shown only while the section is expanded. The layout call lets
            // the new font and visibility take effect.
            expandable.getTextClient().setVisible(e.getState());
            expandable.layout();
        }
    };

    public ExpandableSection(Object owner, ExpandableComposite expandable, FormToolkit toolkit, HyperlinkGroup hyperlinkGroup) {
        this.owner = owner;
        this.expandable = expandable;
        this.toolkit = toolkit;
        // Only the colours of the passed group are copied. The group itself is kept as
        // templateGroup and is never given links here.
        this.templateGroup = hyperlinkGroup;
        pendingEvents = new LinkedList();
        linkGroup = new HyperlinkGroup(expandable.getDisplay());
        linkGroup.setActiveForeground(hyperlinkGroup.getActiveForeground());
        linkGroup.setForeground(hyperlinkGroup.getForeground());
        linkGroup.setHyperlinkUnderlineMode(2);
        linkGroup.setBackground(expandable.getBackground());
        // These are extra references to the same objects. Reassigning linkGroup later does not
        // change hyperlinkGroup.
        this.section = expandable;
        this.hyperlinkGroup = linkGroup;
        drainer = new Runnable() {
            public void run() {
                populate();
            }
        };
        refreshRunnable = new Runnable() {
            public void run() {
                refresh();
            }
        };
        // The static adapter is added once for each section, so a widget shared by two sections
        // would get it twice.
        expandable.addExpansionListener(EXPANSION_ADAPTER);
    }

    public ExpandableComposite getExpandable() {
        return expandable;
    }

    public abstract void refresh();

    public void onActivate() {
    }

    public abstract void layoutContent();

    public abstract void populate();

    public Composite createRowComposite() {
        Composite retval = new Composite(expandable, SWT.NONE);
        retval.setBackground(expandable.getBackground());
        RowLayout rl = new RowLayout();
        rl.marginBottom = 0;
        rl.marginTop = 0;
        // No vertical margins and 9 pixels between children; the composite is parented directly on
        // the expandable.
        rl.spacing = 9;
        retval.setLayout(rl);
        return retval;
    }

    public void onCreated(Composite parent) {
    }

    /**
     * Events from any other source, and any call after the widget is disposed, are dropped before
     * anything is queued.
     */
    public void update(Observable o, Object arg) {
        if (!(arg instanceof ChangeEvent))
            return;
        ChangeEvent event = (ChangeEvent)arg;
        if (event.getSource() != owner)
            return;
        if (expandable.isDisposed())
            return;
        // LinkedList is not thread-safe, and notifications can arrive on any thread, so adds
        // happen under the list's lock.
        synchronized (pendingEvents) {
            pendingEvents.add(event);
        }
        // syncExec blocks the notifying thread until refresh has finished on the display thread.
        expandable.getDisplay().syncExec(refreshRunnable);
    }
}
