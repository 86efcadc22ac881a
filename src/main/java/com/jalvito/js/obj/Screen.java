/*
 * Builds a script object whose screen properties are fixed strings. The constructor defines them
 * once from three arrays that are matched by index.
 */
package com.jalvito.js.obj;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import unnamed.ScriptableProperties;

/**
 * Script object for the screen with fixed values:
 *
 * "availHeight", "availWidth", "availLeft", "availTop", "height", "width", "colorDepth", "pixelDepth"
 * */
public class Screen extends ScriptableObject {

	/**
	 * Each name pairs with the value and the attribute at the same index, so a new name needs an
	 * entry in both other arrays.
	 */
	private static final String[] propertyNames = new String[] {
		"availHeight",
		"availWidth",
		"availLeft",
		"availTop",
		"height",
		"width",
		"colorDepth",
		"pixelDepth",
	};
	/**
	 * These are strings rather than numbers, so scripts read width as "600".
	 */
	private static final String[] propertyValues = new String[] {
		"800",
		"600",
		"0",
		"0",
		"800",
		"600",
		"16",
		"16"
	};
	/*
	 * Default attribute mask is (PERMANENT | READONLY)
	 */
	private static final int defaultAttribute = PERMANENT | READONLY;
	private static final int[] attributes = new int[] {	defaultAttribute, defaultAttribute, defaultAttribute, defaultAttribute, defaultAttribute,
		defaultAttribute, defaultAttribute, defaultAttribute };

	public Screen(Scriptable parentScope) {
		setParentScope(parentScope);
		ScriptableProperties.defineProperties(this, propertyNames, propertyValues, attributes);
	}

	public String getClassName() {
		return "Screen";
	}
}
