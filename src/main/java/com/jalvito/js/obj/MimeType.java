package com.jalvito.js.obj;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script object for a MIME type:<PRE>
 *   Property          Description
 *   description       A description of the MIME type.
 *   enabledPlugin     Reference to the plugin that is currently
 *                     configured to handle this MIME type.
 *   suffixes          The file suffixes associated with the MIME type in the form
 *                     suffix1, suffix2, ....
 *   type              The name of the MIME type.</PRE>
 * */
public class MimeType extends ScriptableObject {

	/**
	 * The values become ordinary script properties. enabledPlugin may be null here and filled in
	 * after the owning Plugin exists.
	 */
	public MimeType(Scriptable parentScope, String description, Scriptable enabledPlugin, String suffixes, String type) {
		setParentScope(parentScope);
		put("description", this, description);
		put("enabledPlugin", this, enabledPlugin);
		put("suffixes", this, suffixes);
		put("type", this, type);
	}
	
	public String getClassName() {
		return "MimeType";
	}

}
