package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

/**
 * An expandable section whose toggle can carry an icon and a tooltip: an arrow for TWISTIE, a link for TREE_NODE.
 */
public class ExpandableSection2 extends ExpandableComposite {

    public ExpandableSection2(Composite parent, int style) {
        super(parent, style);
        if (toggle != null) {
            toggle.dispose();
        }
        if ((style & TREE_NODE) != 0) {
            toggle = new ToggleLink(this, SWT.NULL);
        } else {
            toggle = new ArrowToggleHyperlink(this, SWT.NULL);
        }
        toggle.setExpanded(isExpanded());
        toggle.addHyperlinkListener(new HyperlinkAdapter() {
            public void linkActivated(HyperlinkEvent e) {
                setExpanded(!isExpanded(), true);
            }
        });
    }

    public void setTooltip(String text) {
        toggle.setToolTipText(text);
    }

    public void setIcon(Image image) {
        ((ImageToggle) toggle).setImage(image);
        layout(true);
    }
}
