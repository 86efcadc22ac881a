package unnamed;

import com.jalvito.js.obj.Frame;

import org.w3c.dom.html.HTMLBodyElement;
import org.w3c.dom.html.HTMLDocument;

/**
 * Scans each page a frame loads with its tag handlers and hands out the requests to make next.
 */
public abstract class DocumentScanner implements FrameBinding {
	/** The handlers that look at the page's anchors, forms, tables and other tags. */
	public Handler2[] tagNodes = new Handler2[0];

	/** Whether the last page had an HTML body. */
	public boolean htmlLoaded;

	/** Whether requests that repeat an earlier one with other form values are handed out again. */
	public boolean active;

	/** The request that loaded the last page. */
	public HtmlRequest owner;

	private Frame frame;

	public void attach(Frame frame, HtmlRequest request) {
		this.frame = frame;
		this.owner = request;
		HTMLDocument doc = frame == null ? null : frame.getHTMLDocument();
		// A frame set's document has no body; its frames bring their own pages.
		htmlLoaded = doc != null && doc.getBody() instanceof HTMLBodyElement;
		if (!htmlLoaded) {
			return;
		}
		for (int i = 0; i < tagNodes.length; i++) {
			Handler2 h = tagNodes[i];
			h.filter(doc.getElementsByTagName(h.getTagName2()));
		}
	}

	public HtmlRequest getHandler() {
		return pollRequest();
	}

	public abstract HtmlRequest pollRequest();

	public boolean isAttached() {
		return frame != null;
	}

	public void setEnabled(boolean enabled) {
		active = enabled;
	}
}
