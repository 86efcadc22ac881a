/*
 * Provides an empty script object whose class name is Image.
 */
package com.jalvito.js.obj;

import org.mozilla.javascript.ScriptableObject;

public class ScriptImage extends ScriptableObject {

	public ScriptImage() {
	}

	public String getClassName() {
		return "Image";
	}

	public void jsFunction_rhinoSucks() {
	}

}
