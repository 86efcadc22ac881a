/*
 * Rhino WrapFactory that gives DOM and HTML objects script wrappers from the Collection, Form,
 * Image and Element classes. Each of the three wrap entry points asks wrapNode first and falls
 * back to Rhino's default wrapping when it returns null. A Node's wrapper is stored through
 * ScriptableNodes, so later wraps of the same node reuse it.
 */
package unnamed;

import com.jalvito.dom.util.HTMLCollectionFactory;
import com.jalvito.js.obj.Collection;
import com.jalvito.js.obj.Element;
import com.jalvito.js.obj.Form;
import com.jalvito.js.obj.Image;

import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLSelectElement;

public class DomWrapFactory extends WrapFactory {
  public DomWrapFactory() {
    // Strings, numbers and booleans handed to scripts stay JavaScript primitives instead of
    // becoming wrapped Java objects.
    setJavaPrimitiveWrap(false);
  }

  public Object wrap(Context cx, Scriptable scope,
                     Object obj, Class staticType) {
    Scriptable scriptable = wrapNode(scope, obj);
    return scriptable != null ? scriptable : super.wrap(cx, scope, obj, staticType);
  }

  public Scriptable wrapAsJavaObject(Context cx, Scriptable scope,
                                     Object javaObject, Class staticType) {
    Scriptable scriptable = wrapNode(scope, javaObject);
    return scriptable != null ? scriptable : super.wrapAsJavaObject(cx, scope, javaObject, staticType);
  }

  public Scriptable wrapNewObject(Context cx, Scriptable scope,
                                  Object obj) {
    Scriptable scriptable = wrapNode(scope, obj);
    return scriptable != null ? scriptable : super.wrapNewObject(cx, scope, obj);
  }

  private Scriptable wrapNode(Scriptable scope, Object obj) {
    Scriptable scriptable = null;
    Node node = null;

    if (obj instanceof Node) {
      node = (Node) obj;
      // A stored wrapper wins; the type checks below run only when none is found.
      scriptable = ScriptableNodes.getWrapper(node);
    }

    if (scriptable == null) {
      if (obj instanceof List) {
        scriptable = new Collection(scope, HTMLCollectionFactory.create((List) obj));
      } else if (obj instanceof NodeList && !(obj instanceof Node)) {
        scriptable = new Collection(scope, HTMLCollectionFactory.create((NodeList) obj));
      } else if (obj instanceof HTMLCollection) {
        scriptable = new Collection(scope, (HTMLCollection) obj);
      } else if (obj instanceof HTMLFormElement) {
        // Form and image elements must be matched before the general HTMLElement case, which would
        // also accept them.
        scriptable = new Form(scope, (HTMLFormElement) obj);
      } else if (obj instanceof HTMLImageElement) {
        scriptable = new Image(scope, (HTMLImageElement) obj);
      } else if (obj instanceof HTMLElement) {
        if (obj instanceof HTMLSelectElement) {
          HTMLSelectElement select = (HTMLSelectElement) obj;
          // A select that has options but nothing selected gets its first option selected before
          // wrapping; this changes the DOM itself, not just the wrapper.
          if (select.getSelectedIndex() < 0 && select.getOptions().getLength() > 0) {
            select.setSelectedIndex(0);
          }
        }
              
        scriptable = new Element(scope, (HTMLElement) obj);
      }
    }

    // Only nodes cache their wrapper. Other objects get a fresh wrapper on every call.
    if (node != null && scriptable != null) {
      ScriptableNodes.setWrapper(node, scriptable);
    }

    return scriptable;
  }
}
