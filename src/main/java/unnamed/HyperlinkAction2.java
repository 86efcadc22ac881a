package unnamed;

import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;

public abstract class HyperlinkAction2  implements IHyperlinkListener {
    public static final HyperlinkAction2[] EMPTY = new HyperlinkAction2[0];

    public final String label;
    public final String href;
    public final String target;

    public HyperlinkAction2(String label, String href, String target) {
        this.label = label;
        this.href = href;
        this.target = target;
    }

    public void linkEntered(HyperlinkEvent e) {
    }

    public void linkExited(HyperlinkEvent e) {
    }

    public abstract void linkActivated(HyperlinkEvent e);
}
