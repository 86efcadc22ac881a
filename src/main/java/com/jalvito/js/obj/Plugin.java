package com.jalvito.js.obj;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/** <PRE>
 * 
 * description    Provides a description of the plug-in. 
 * filename    The name of the plug-in file on disk. 
 * name    The name of the plug-in.</PRE>
 * 
 */
public class Plugin extends ScriptableObject {

	/**
	 * The MIME type array becomes the prototype, so plugin[0], plugin[1] and length resolve to its
	 * MIME types.
	 */
	public Plugin(Scriptable parentScope, String description, String filename, String name, Scriptable mimeType) {
		setParentScope(parentScope);
		setPrototype(mimeType);
		put("description", this, description);
		put("filename", this, filename);
		put("name", this, name);
	}
	
	public String getClassName() {
		return "Plugin";
	}
	
}
