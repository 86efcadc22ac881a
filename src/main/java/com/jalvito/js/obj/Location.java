package com.jalvito.js.obj;

import java.net.URL;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.PropertyException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import unnamed.LocationListener2;
import unnamed.UrlUtil;

/**
 * Script object for the document location. Properties:<PRE>
 *   hash                      String           The part of the URL after a #.
 *   host                      String           The host name or IP address.
 *   hostname                  String           The host, a colon character, and the port
 *                                              when the port is not the default one.
 *   pathname                  String           The path of the URL.
 *   port                      String           The port, empty for the default port.
 *   protocol                  String           The beginning of the URL, including
 *                                              the colon.
 *   search                    String           The part of the URL, if any, after the ? in a URL.
 *
 *   methods
 *                    reload method             Notifies the listener of the current URL.
 *                    replace method            Loads the specified URL.</PRE>
 *
 * <B>NOTE: an invalid href does not throw a javascript exception;
 * the URL is cleared instead.</B>
 * */
public class Location extends ScriptableObject {

	/**
	 * Order matches the putting loop and the fields set in updateProperties; each starts as an
	 * empty string.
	 */
	private static final String[] propertyNames = 
		new String[] { "hash", "host", "hostname", "pathname", "port", "protocol", "search" };

	private static final String[] functionNames = 
		new String[] { "reload", "replace", "toString" };

	/**
	 * Null is allowed; notifications are then skipped.
	 */
	private LocationListener2 locationListener;
	private URL url;

	public Location(Scriptable parentScope, LocationListener2 listener) {
		setParentScope(parentScope);
		setLocationListener(listener);
		try {
			// Rhino binds each listed name to the public method of that name, and "href" to
			// getHref and setHref.
			defineFunctionProperties(functionNames, getClass(), ScriptableObject.PERMANENT);
			defineProperty("href", getClass(), ScriptableObject.PERMANENT);
		} catch (PropertyException e) {
			e.printStackTrace();
		}
		for (int i=0, len=propertyNames.length; i<len; i++) {
			put(propertyNames[i], this, Context.toString(""));
		}
	}
	
	public URL getURL() {
		return this.url;
	}
	
	/**
	 * The URL must not be null. It is resolved against itself, so all the derived properties are
	 * refilled from it.
	 */
	public void setURL(URL url) {
		this.url = url;
		updateProperties(url.toString());
	}
	
	public String getHref() {
		if (url == null) {
			return "";
		}
		return url.toString();
	}
	
	public void setHref(String thref) {
		// An unchanged href does nothing, so assigning the same value twice notifies the listener
		// only once.
		if ((url == null) || !thref.equals(url.toString())) {
			updateProperties(thref);
			// A null url here means the new href failed to resolve, so no notification is sent.
			if ((locationListener != null) && (url != null)) {
				locationListener.locationChanged(url.toString());
			}
		}
	}
	
	private void updateProperties(String newhref) {
		String sval;
		if (!newhref.equals("")) {
			URL newURL;
			try {
				newURL = UrlUtil.resolve(url, newhref);
				this.url = newURL;
				sval = newURL.getRef();
				if ((sval != null) && (sval.length() > 0)) {
					sval = "#"+sval;
				} else {
					sval = "";
				}
				put("hash", this, Context.toString(sval));
				sval = newURL.getHost();
				if (sval == null) sval = "";
				put("host", this, Context.toString(sval));
				String hostname = sval;
				sval = newURL.getPath();
				if (sval == null) sval = "";
				put("pathname", this, Context.toString(sval));
				String port = "";
				int iport = newURL.getPort();
				// No explicit port and port 80 both count as default, so port stays empty and
				// hostname equals host.
				if ((iport != -1) && (iport != 80)) {
					port = String.valueOf(iport);
					hostname += ":"+port;
				}
				put("hostname", this, Context.toString(hostname));
				put("port", this, port);
				sval = newURL.getProtocol();
				if ((sval != null) && (sval.length() > 0)) {
					sval = sval+":";
				} else {
					sval = "";
				}
				put("protocol", this, Context.toString(sval));
				sval = newURL.getQuery();
				if ((sval != null) && (sval.length() > 0)) {
					sval = "?"+sval;
				} else {
					sval = "";
				}
				put("search", this, Context.toString(sval));
				
			} catch (Exception e) {
				// Any resolve failure clears the URL instead of reaching the script. The
				// properties keep their earlier values.
				this.url = null;
			}
		} else {
			this.url = null;
		}
	}
	
	public void reload(boolean ignoreCache) {
		// Without ignoreCache, reload does nothing.
		if (ignoreCache && (locationListener != null) && (url != null)) {
			locationListener.locationChanged(url.toString());
		}
	}
	
	public void replace(String newhref) {
		setHref(newhref);
	}
	
	public void setLocationListener(LocationListener2 listener) {
		this.locationListener = listener;
	}

	public String getClassName() {
		return "Location";
	}
	
	/**
	 * An empty or null property name reads the href.
	 */
	public Object get(String name, Scriptable start) {
		if ((name == null) || name.equals("")) {
			return this.getHref();
		} else {
			return super.get(name, start);
		}
	}
	
	/**
	 * An empty or null property name with a value also sets the href.
	 */
	public void put(String name, Scriptable start, Object value) {
		if (((name == null) || name.equals("")) && (value != null)) {
			this.setHref(value.toString());
		}
		super.put(name, start, value);
	}
	
	public String toString() {
		return getHref();
	}
	
	public void jsFunction_rhinoSucks() {
	}
	
}
