/*
 * Wraps an HTMLElement so scripts see inline on* handlers as functions, a Style object, and fixed
 * defaults for browser properties the DOM lacks. Lookups try the HostObject path first. Only a
 * miss reaches resolveProperty, which answers zero, empty text, null or a function for names in
 * the tables below.
 */
package com.jalvito.js.obj;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.w3c.dom.html.HTMLElement;

public class Element extends HostObject {
	/**
	 * Every table here is searched with Arrays.binarySearch, so entries must stay sorted.
	 */
	private static final String[] offsetProperties = { 
		"length", 
		"offsetHeight", 
		"offsetLeft", 
		"offsetTop", 
		"offsetWidth" 
	};
	
	private static final String[] textProperties = { 
		"innerHTML",
		"localName",
		"prefix" 
	};

	private static final String[] referenceProperties = { 
		"namespaceURI",
		"offsetParent", 
		"style" 
	};

	private static final String[] elementMethods = {
		"addBehavior", 
		"blur", 
		"click", 
		"focus", 
		"item", 
		"navigateHomePage", 
		"setHomePage" 
	};
	
	private static final String[] eventHandlerNames = { 
		"onblur", 
		"onchange", 
		"onclick", 
		"ondblclick", 
		"onfocus", 
		"onkeydown", 
		"onkeypress", 
		"onkeyup", 
		"onload", 
		"onmousedown", 
		"onmousemove", 
		"onmouseout", 
		"onmouseover", 
		"onmouseup", 
		"onreset", 
		"onresize", 
		"onselect", 
		"onsubmit" 
	};
	
	public Element(Scriptable scope, HTMLElement element) {
		super(scope, element);	

		registerEventHandlers(element);		
		
		this.put("offsetParent", this, scope);
		Style style = new Style(this);
		this.put("style", this, style);
		
		// mirror an inline "display:none" into the style object
		String strAttVal = element.getAttribute("style");
		// Only the exact text "display:" matches. For "color:red; display: none" the rest is "
		// none", which trims to none and sets display on the style.
		int idx = strAttVal.indexOf("display:");
		if (idx >= 0) {
			idx += "display:".length();
			if (idx < strAttVal.length() && strAttVal.substring(idx).trim().startsWith("none"))
				style.put("display", style, "none");
		
		}
	}

	/**
	 * Needs a Context entered on the current thread. An attribute onclick="go()" is evaluated as
	 * function onclick() { go() } with this element as scope, so the function is defined on this
	 * element. Empty attributes are skipped, and script errors are printed and passed over.
	 */
	public void registerEventHandlers(HTMLElement element) {
		Context cx = Context.getCurrentContext();
		int idx = 0, len = eventHandlerNames.length;
		for (; idx < len; idx++) {
			String handlerName = eventHandlerNames[idx];
			String handlerVal = element.getAttribute(handlerName);
			if (handlerVal.length() <= 0)
				continue;
			
			StringBuffer sb = new StringBuffer("function ").append(handlerName).append("() { ").append(handlerVal).append(" }");
			try {
				cx.evaluateString(this, sb.toString(), handlerName, 0, null);
			} 
			catch (JavaScriptException e) {
				e.printStackTrace();
			}
		}
	}

	public Object get(String name, Scriptable start) {
		Object x = super.get(name, start);
		if (x == NOT_FOUND)
			x = resolveProperty(name);
		
		return x;
	}

	public boolean has(String name, Scriptable start) {
		if (super.has(name, start) || resolveProperty(name) != NOT_FOUND) 
			return true;
		return false;
	}

	/**
	 * Methods and handlers map to a same-named Java method on this class, or else the no-op
	 * blankFunction. createFunction also stores the function on this element, so the next get
	 * finds it before reaching here.
	 */
	private Object resolveProperty(String name){
		if (Arrays.binarySearch(offsetProperties, name) >= 0) 
			return ZERO;
		if (Arrays.binarySearch(textProperties, name) >= 0) 
			return "";
		if (Arrays.binarySearch(referenceProperties, name) >= 0) 
			return null; // all reference properties currently return null
		if (Arrays.binarySearch(elementMethods, name) >= 0 || Arrays.binarySearch(eventHandlerNames, name) >= 0) {
			Method m = findMethod(name, this);
			if (m == null)
				m = blankFunctionMethod;
			return createFunction(name, m, this);
		}
		return NOT_FOUND;
	}

	public  boolean jsFunction_isHomePage(String url) {
		return false;
	}
}
