/*
 * Links DOM nodes to their Rhino script objects and finds the Frame and script processor for a
 * node's document. NodeImpl nodes keep their script object themselves, and any other node's object
 * goes into a weak map. getScriptable creates wrappers lazily, parent first, so scopes follow the
 * DOM tree up to the document. getFrame treats the document wrapper's parent scope as the Frame.
 */
package unnamed;

import com.jalvito.dom.NodeImpl;
import com.jalvito.js.obj.Frame;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ScriptableNodes {
	private ScriptableNodes() {
	}
	
	public static ScriptHandler getProcessor(Node node) {
		Frame frame = getFrame(node);
		if (frame != null) {
			return frame.getJSProcessor();
		}
		return null;
	}
	
	public static Frame getFrame(Node node) {
		Document doc = node.getOwnerDocument();
		Scriptable sc = getScriptable(doc);
		Scriptable psc = sc.getParentScope();
		// Throws ClassCastException if the parent scope is not a Frame; findFrame checks instead
		// and returns null.
		return (Frame)psc;
	}
	
	/** The script object of each node of the stock HTML DOM, which has no field for it. */
	private static final Map WRAPPERS = Collections.synchronizedMap(new WeakHashMap());

	public static Scriptable getWrapper(Node node) {
		return node instanceof NodeImpl ? ((NodeImpl) node).getScriptable() : (Scriptable) WRAPPERS.get(node);
	}

	public static void setWrapper(Node node, Scriptable scriptable) {
		if (node instanceof NodeImpl) {
			((NodeImpl) node).setScriptable(scriptable);
		} else {
			WRAPPERS.put(node, scriptable);
		}
	}

	public static Scriptable getScriptable(Node node) {
		Scriptable sc = getWrapper(node);
		if (sc == null) {
			// The parent's wrapper, created first through recursion if needed, becomes the new
			// wrapper's scope.
			sc = Context.toObject(node, getScriptable(node.getParentNode()));
			// Cached, so later calls for the same node return the same object.
			setWrapper(node, sc);
		}
		return sc;
	}
	
	public static Frame findFrame(Node node) {
		Document doc = null;
		if (node != null) {
			if (node instanceof Document) {
				doc = (Document)node;
			} else {
				doc = node.getOwnerDocument();
			}
		}
		// Unlike getFrame, this never creates wrappers. It returns null when the document has no
		// wrapper yet or its parent scope is not a Frame.
		if (doc != null) {
			Scriptable scriptable = getWrapper(doc);
			if (scriptable != null) {
				scriptable = scriptable.getParentScope();
				if (scriptable instanceof Frame) {
					return (Frame)scriptable;
				}
			}
		}
		return null;
	}
}
