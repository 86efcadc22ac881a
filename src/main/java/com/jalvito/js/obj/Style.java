/*
 * Emulates a style object that stores only the display value. Every other name or index reads as
 * an empty string and reports as present.
 */
package com.jalvito.js.obj;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class Style extends ScriptableObject {
	private String displayValue = "";

	public Style(Scriptable parent) {
		setParentScope(parent);
	}

	public String getClassName() {
		return "Style";
	}

	public Object get(int index, Scriptable start) {
		return "";
	}

	public Object get(String name, Scriptable start) {
		if (name.equalsIgnoreCase("display")) {
			return displayValue;
		}
		return "";
	}

	/**
	 * A non-string display value goes to the ordinary property table, which get ignores, so
	 * display keeps its previous string.
	 */
	public void put(String name, Scriptable start, Object value) {
		if (name.equalsIgnoreCase("display") && (value instanceof String)) {
			displayValue = (String) value;
		} else {
			super.put(name, start, value);
		}
	}

	public boolean has(int index, Scriptable start) {
		return true;
	}

	public boolean has(String name, Scriptable start) {
		return true;
	}

}
