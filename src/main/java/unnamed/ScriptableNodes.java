package unnamed;

import com.jalvito.dom.NodeImpl;
import com.jalvito.js.obj.Frame;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ScriptableNodes {
	private ScriptableNodes() {
	}
	
	/**
	 * Returns null when the node has no frame.
	 */
	public static ScriptHandler getProcessor(Node node) {
		Frame frame = getFrame(node);
		if (frame != null) {
			return frame.getJSProcessor();
		}
		return null;
	}
	
	/**
	 * Unlike findFrame, a Document or null node is not handled here. The parent scope must be a
	 * Frame, or the cast throws.
	 */
	public static Frame getFrame(Node node) {
		Document doc = node.getOwnerDocument();
		Scriptable sc = getScriptable(doc);
		Scriptable psc = sc.getParentScope();
		return (Frame)psc;
	}
	
	/**
	 * Recurses upward. A node without its own scriptable is wrapped using its parent's scriptable
	 * as scope, so some ancestor must supply one.
	 */
	public static Scriptable getScriptable(Node node) {
		Scriptable sc = null;
		if (node instanceof NodeImpl) {
			sc = ((NodeImpl)node).getScriptable();
		}
		if (sc == null) {
			sc = Context.toObject(node, getScriptable(node.getParentNode()));
		}
		return sc;
	}
	
	/**
	 * The tolerant form: it returns null for a null node, a non-NodeImpl document or a parent
	 * scope that is not a Frame.
	 */
	public static Frame findFrame(Node node) {
		Document doc = null;
		if (node != null) {
			if (node instanceof Document) {
				doc = (Document)node;
			} else {
				doc = node.getOwnerDocument();
			}
		}
		if (doc != null) {
			if (doc instanceof NodeImpl) {
				Scriptable scriptable = ((NodeImpl)doc).getScriptable();
				scriptable = scriptable.getParentScope();
				if (scriptable instanceof Frame) {
					return (Frame)scriptable;
				}
			}
		}
		return null;
	}
}
