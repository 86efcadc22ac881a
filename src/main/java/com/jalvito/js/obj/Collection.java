/*
 * Exposes a DOM HTMLCollection to scripts as an array-like, callable object. Numeric indexes go to
 * item(n) and string names go to namedItem. Anything the collection lacks falls back to the
 * reflective members of NativeJavaObject. Calling the object, as in coll(0) or coll("name", 1),
 * routes through the static item method, which reads back through the same get overrides.
 */
package com.jalvito.js.obj;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLCollection;

public class Collection extends NativeJavaObject implements Function {
    public Collection(Scriptable scope, HTMLCollection collection) {
        super(scope, collection, null);
    } 
    
    public Collection() {}

    /**
     * Only an in-range index with a non-null item is wrapped via Context.toObject, with this
     * collection as scope. Negative or too-large indexes fall through to the superclass lookup.
     */
    public Object get(int n, Scriptable start) {
        HTMLCollection collection = (HTMLCollection) super.javaObject;
        
        if (n >= 0 && n < collection.getLength()) {
            Node node = collection.item(n);
            
            if (node != null) {
                return Context.toObject(node, this);
            }
        }
        
        return super.get(n, start);        
    }
    
    public Object get(String name, Scriptable start) {
        Node node = ((HTMLCollection) super.javaObject).namedItem(name);
        
        if (node != null) {
            return Context.toObject(node, this);
        }
        
        return super.get(name, start);
    }
    
    /**
     * Unlike get, an in-range index whose item is null answers false directly instead of asking
     * the superclass.
     */
    public boolean has(int n, Scriptable start) {
        HTMLCollection collection = (HTMLCollection) super.javaObject;
        
        if (n >= 0 && n < collection.getLength()) {
            if (collection.item(n) != null) {
                return true;
            }
            else {
                return false;
            }
        }

        return super.has(n, start);
    }
    
    public boolean has(String name, Scriptable start) {
        if (((HTMLCollection) super.javaObject).namedItem(name) != null) {
            return true;
        }

        return super.has(name, start);
    }

    /**
     * A numeric first argument is an index. When Integer.parseInt fails, the catch path treats it
     * as a name: ("opt", 1) finds the member named opt and then its index 1. No arguments, or a
     * miss at either step, yields null.
     */
    public static Object item(Context cx, Scriptable thisObj, Object[] args, Function function) {
        int argLen = args.length;
        if (argLen == 0) {
            return null;
        }
        String arg0 = Context.toString(args[0]);
        try {
            return thisObj.get(Integer.parseInt(arg0), thisObj);
        } 
        catch (Exception e) {
            Object reslt = thisObj.get(arg0, thisObj);
            if (reslt == Scriptable.NOT_FOUND) {
                return null;
            }
            if (argLen > 1) {
                int idx = (int) Context.toNumber(args[1]);
                reslt = ((Scriptable) reslt).get(idx, (Scriptable) reslt);
            }
            if (reslt == Scriptable.NOT_FOUND) {
                return null;
            }

            return reslt;
        }
    }
    
    public Object call(Context cx, Scriptable scope, Scriptable obj, Object[] args) throws JavaScriptException {
        return item(cx, obj, args, this);
    }

    public Scriptable construct(Context cx, Scriptable scope, Object[] args)  throws JavaScriptException {
        // Returns a new Collection that wraps the same HTMLCollection.
        return new Collection(scope, (HTMLCollection) super.javaObject);
    }
}
