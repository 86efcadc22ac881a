package com.jalvito.js.obj;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.FunctionObject;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.w3c.dom.Node;

/**
 * Base wrapper for DOM nodes. A name resolves through jsGet_ methods, then stored extra
 * properties, then jsFunction_ methods, then the wrapped Java object.
 */
public abstract class HostObject extends NativeJavaObject {
	public static final Integer ZERO = new Integer(0);
	/**
	 * The (Context, Scriptable, Object[], Function) signature, which Rhino's FunctionObject
	 * accepts for variable-argument functions. blankFunction matches it.
	 */
	public static final Class[] paramTypes;
	public static Method blankFunctionMethod;
	public Map extraProperties;		
	public static Class contextClass;
	public static Class scriptableClass;
	public static Class objectArrayClass;
	public static Class functionClass;
	public static Class hostObjectClass;

	static {
		// Static blocks run in textual order, so paramTypes is filled before the next block calls
		// getMethod with it.
		if (contextClass == null) {
			try {contextClass = Class.forName("org.mozilla.javascript.Context"); }
			catch(ClassNotFoundException xNc){ throw new NoClassDefFoundError(xNc.getMessage()); }
		}
		if (scriptableClass == null) {
			try {scriptableClass = Class.forName("org.mozilla.javascript.Scriptable"); }
			catch(ClassNotFoundException xNc){ throw new NoClassDefFoundError(xNc.getMessage()); }
		}
		if (objectArrayClass == null) {
			try {objectArrayClass = Class.forName("[Ljava.lang.Object;"); }
			catch(ClassNotFoundException xNc){ throw new NoClassDefFoundError(xNc.getMessage()); }
		}
		if (functionClass == null) {
			try {functionClass = Class.forName("org.mozilla.javascript.Function"); }
			catch(ClassNotFoundException xNc){ throw new NoClassDefFoundError(xNc.getMessage()); }
		}
		paramTypes = new Class[] { contextClass, scriptableClass, objectArrayClass, functionClass };
	}
	
	static{
		try{ 
			if (hostObjectClass == null) {
				try {hostObjectClass = Class.forName("com.jalvito.js.obj.HostObject"); }
				catch(ClassNotFoundException xClassNoteExData){ throw new NoClassDefFoundError(xClassNoteExData.getMessage()); }
			}
			// If this fails, the error is only printed and blankFunctionMethod stays null.
			blankFunctionMethod = hostObjectClass.getMethod("blankFunction", paramTypes);
		}
		catch(Exception x){x.printStackTrace();}
	}

	public HostObject(Scriptable parent, Node node) {
		// Uses the node's runtime class as the static type, so all of its public methods are
		// visible to scripts.
		super(parent, node, node.getClass());
	}
	
	public boolean has(String name, Scriptable start) {
		// Goes through get(), so getters and jsFunction_ methods count as present. Looking up a
		// jsFunction_ also stores the created function.
		if (super.has(name, start) || NOT_FOUND != get(name, start))
			return true;
		return false;
	}
	
	public Object get(String name, Scriptable start) {
		Object x = invokeJsGetter(name, this);
		if (x == NOT_FOUND) {
			// containsKey is used so that a stored null is returned as null rather than falling
			// through.
			if (extraProperties != null && extraProperties.containsKey(name)) 
				return extraProperties.get(name);
			
			if ((x = findJsFunction(name, this)) == null) 
				x = super.get(name, start);
		}
		
		return x;	
	}
	
	/**
	 * A jsSet_ setter wins. Next is an existing Java property; if writing it throws, the value
	 * goes into extraProperties, as do unknown names.
	 */
	public void put(String name, Scriptable start, Object value) {
		if (invokeJsSetter(name, value, this)) 
			return;
		
		boolean placed = false;
		if (super.has(name, start)) {
			try { 
				super.put(name, start, value); 
				placed = true; 
			}
			catch(Exception x){ 
				placed = false; 
			}
		}
		
		if (!placed) {
			if (extraProperties == null) 
				extraProperties = new HashMap();
			extraProperties.put(name, value);
		}
	}
	
	public static Function createFunction(String name, Method m, Scriptable scope) {
		FunctionObject fo = new FunctionObject(name, m, scope);
		// Storing the function means later lookups find it in extraProperties instead of creating
		// a new one.
		scope.put(name, scope, fo);
		return fo;
	}

	/**
	 * No-op function used for known but unimplemented methods.
	 */
	public static Object blankFunction(Context cx, Scriptable thisObj, Object[] args, Function funObj) { 
		return null; 
	}
	
	/**
	 * Searches the object for a matching method
	 */
	public static Method findMethod(String name, Object javaObject) {
		// Includes inherited public methods and ignores parameter types. The first name match in
		// getMethods() order wins, and that order is unspecified. Returns null when there is no
		// match.
		boolean found = false;
		Method fm = null;
		Method[] methods = javaObject.getClass().getMethods();
		for(int idx = 0; idx < methods.length; idx++) {
			fm = methods[idx];
			if (fm.getName().equals(name)) {
				found = true;
				break;
			}
		}

		if (!found) 
			fm = null;
		return fm;
	}

	/**
	 * Attempts to find a getter by concatenating "jsGet_" with the supplied property.  If
	 * a getter is found, the method is invoked and a value is returned.  If no getter is
	 * found or an exception is thrown, NOT_FOUND is returned.
	 * 
	 * Signature "public Object jsGet_<propertyName>()".
	 */
	public static Object invokeJsGetter(String propertyName,Object javaObject) {
		Method m = findMethod(new StringBuffer("jsGet_").append(propertyName).toString(), javaObject);
		if (m != null) {
			try {
				// Invoked with no arguments. A getter that takes parameters fails, is logged, and
				// yields NOT_FOUND.
				return m.invoke(javaObject);
			}
			catch(Exception x) {
				x.printStackTrace();
			}
		}
		return NOT_FOUND;
	}

	/**
	 * Attempts to find a setter by concatenating "jsSet_" with the supplied property.  If
	 * a setter is found, the method is invoked and true is returned.  If no setter is
	 * found or an exception is thrown, false is returned.
	 * 
	 * Signature "public void jsSet_<propertyName>(value)".
	 */
	public static boolean invokeJsSetter(String property, Object value, Object javaObject) {
		Method m = findMethod(new StringBuffer("jsSet_").append(property).toString(), javaObject);
		if (m != null) {
			try {
				// The value is passed unconverted. A type mismatch throws, is logged, and put()
				// then stores the value as an extra property instead.
				m.invoke(javaObject, value);
				return true;
			} 
			catch(Exception x){
				x.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Attempts to find a java function implementation.  If an implementation is found, a function
	 * is created and returned.  If no implementation is found, null is returned.
	 */
	public Function findJsFunction(String name, Scriptable scope) {
		// Searched on the scope object, not on the wrapped node.
		Method m = findMethod(new StringBuffer("jsFunction_").append(name).toString(), scope);
		if (m != null) 
			return createFunction(name, m, scope);
		return null;
	}
}
