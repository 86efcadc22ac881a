package unnamed;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import com.jalvito.js.obj.ScriptImage;

/**
 * Runs page scripts through Rhino. A crawl runs between begin and end on its own thread; a script that fails is
 * reported and gives null, so it does not stop the page.
 */
public class ScriptEvaluator {

    /** The standard objects, the prototype of every top-level frame. */
    public static final Scriptable DEFAULT_PARENT;

    static {
        Context cx = Context.enter();
        try {
            ScriptableObject scope = cx.initStandardObjects();
            ScriptableObject.defineClass(scope, ScriptImage.class);
            DEFAULT_PARENT = scope;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.toString());
        } finally {
            Context.exit();
        }
    }

    /** Enters a script context on the calling thread. */
    public static void begin() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setWrapFactory(new DomWrapFactory());
    }

    /** Leaves the script context of the calling thread. */
    public static void end() {
        Context.exit();
    }

    public static Object evaluate(String code, Scriptable scope) {
        begin();
        try {
            return Context.getCurrentContext().evaluateString(scope, code, "page", 1, null);
        } catch (RhinoException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            end();
        }
    }

    public static Object evaluate(Script script, Scriptable scope) {
        if (script == null) {
            return null;
        }
        begin();
        try {
            return script.exec(Context.getCurrentContext(), scope);
        } catch (RhinoException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            end();
        }
    }
}
