/*
 * Image element wrapper that reports every image as already loaded via complete=true.
 */
package com.jalvito.js.obj;

import org.mozilla.javascript.Scriptable;
import org.w3c.dom.html.HTMLImageElement;

public class Image extends Element {
	
	public Image(Scriptable parent, HTMLImageElement img) {
		super(parent, img);
		this.put("complete", this, Boolean.TRUE);
	}
}
