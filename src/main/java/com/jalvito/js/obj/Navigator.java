package com.jalvito.js.obj;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.PropertyException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import unnamed.ScriptableProperties;

/**
 * Script object for the browser navigator:<PRE>
 *   appCodeName       A string that specifies the code name of the browser.
 *   appName           A string that specifies the name of the browser.
 *   appVersion        A string that specifies the version of the browser.
 *   language          A string that specifies the language of the browser.
 *   mimeTypes         An array of MimeType objects, each representing a supported MIME type.
 *   platform          A string that specifies the machine type of the browser.
 *   plugins           An array of Plugin objects, one for each plug-in.
 *   userAgent         A string that specifies the user-agent header.</PRE>
 * */
public class Navigator extends ScriptableObject {
	
	/**
	 * These must stay aligned by index with propertyValues and attributes. mimeTypes and plugins
	 * are at 6 and 7.
	 */
	private static final String[] propertyNames =
		new String[] { "appCodeName", "appName", "appVersion", "language", "platform", "userAgent", "mimeTypes", "plugins" };

	/**
	 * This array is static and shared. Each constructor overwrites entries 6 and 7 with arrays
	 * from its own scope.
	 */
	private static final Object[] propertyValues =
		new Object[] {	"Mozilla", "Netscape", "7.2", "en", "win",
						"Mozilla/5.0 (Windows; U; en-US; rv:1.7) Gecko Netscape/7.2",
						null, null // filled by initMimeTypesAndPlugins(...)
 					};
	
	/**
	 * Default attribute mask is (PERMANENT | READONLY).
	 */
	private static final int defaultAttribute = PERMANENT | READONLY;
	
	/**
	 * All eight properties are permanent and read-only, so scripts cannot reassign or delete them.
	 */
	private static final int[] attributes =
		new int[] {	defaultAttribute, defaultAttribute, defaultAttribute, defaultAttribute, defaultAttribute, 
						defaultAttribute, defaultAttribute, defaultAttribute 	};

	public Navigator(Scriptable parentScope) {
		Context ctx = Context.getCurrentContext();
		setParentScope(parentScope);

		// arrays for mimeTypes and plugins, filled below
		Scriptable mimeTypes = ctx.newArray(parentScope, 0);
		propertyValues[6] = mimeTypes;
		Scriptable plugins = ctx.newArray(parentScope, 0);
		propertyValues[7] = plugins;

		// initialize mimeTypes and plugins
		initMimeTypesAndPlugins(ctx, parentScope, mimeTypes, plugins);

		// set the navigator props
		ScriptableProperties.defineProperties(
			this,
			propertyNames,
			propertyValues,
			attributes);

		try {
			defineFunctionProperties(new String[]{ "javaEnabled" }, this.getClass(), ScriptableObject.PERMANENT);
		} catch (PropertyException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This links the objects both ways. The plugin inherits the two MIME types through its
	 * prototype, and each MIME type's enabledPlugin points back to the plugin. The plugin is
	 * reachable by index 0 and by its name. A failure is only printed, leaving the arrays partly
	 * filled.
	 */
	private static void initMimeTypesAndPlugins(Context ctx, Scriptable parentScope, Scriptable mimeTypes, Scriptable plugins) {
		try {
			Scriptable mimeTypeArray = ctx.newArray(parentScope, 2);

			MimeType shockwaveMT = new MimeType(parentScope, "Shockwave Flash", null, "swf", "application/x-shockwave-flash");
			MimeType futuresplashMT = new MimeType(parentScope, "FutureSplash Player", null, "spl", "application/futuresplash");
			mimeTypeArray.put(0, mimeTypeArray, shockwaveMT);
			mimeTypeArray.put(1, mimeTypeArray, futuresplashMT);
			Plugin flashPlugin = new Plugin(parentScope, "Shockwave Flash 6.0", "", "Shockwave Flash", mimeTypeArray);
			shockwaveMT.put("enabledPlugin", shockwaveMT, flashPlugin);
			futuresplashMT.put("enabledPlugin", futuresplashMT, flashPlugin);
			
			plugins.put(0, plugins, flashPlugin);
			plugins.put((String)flashPlugin.get("name", flashPlugin), plugins, flashPlugin);
			
			mimeTypes.put(0, mimeTypes, shockwaveMT);
			mimeTypes.put(1, mimeTypes, futuresplashMT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Scripts are always told Java is unavailable.
	 */
	public boolean javaEnabled() {
		return false;
	}
	
	public String getClassName() {
		return "Navigator";
	}
	
	public void jsFunction_rhinoSucks() {
	}

}
