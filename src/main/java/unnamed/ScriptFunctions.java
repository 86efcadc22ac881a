package unnamed;

import java.util.Collections;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Script;

/**
 * Prepares a page's script source for evaluation and compiles fetched scripts.
 */
public class ScriptFunctions {

    /** The pieces of the source to evaluate in turn: the whole script, so its functions see one another. */
    public List extractFunctions(String source) throws Exception {
        return Collections.singletonList(source);
    }

    /** The compiled script; null when it does not compile. */
    public Script compileScript(String code, String sourceName) {
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            return cx.compileString(code, sourceName, 1, null);
        } catch (EvaluatorException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            Context.exit();
        }
    }
}
