/*
 * Wraps an HTMLDocument for scripts so that element ids and names act as document properties ahead
 * of the document's own getters. Lookups go by id, then name, then body, then a fixed set of names
 * routed to the parent Frame, then the generic HostObject path. An element with id "all" therefore
 * hides document.all.
 */
package com.jalvito.js.obj;

import unnamed.ScriptableNodes;
import com.jalvito.dom.util.HTMLCollectionFactory;

import java.util.Arrays;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;

public class Document extends HostObject {
	private static final String WILDCARD_TAG = "*";
	private Scriptable allCollection;
	/**
	 * Arrays.binarySearch needs these names kept in sorted order.
	 */
	private static final String[] DOCUMENT_METHOD_NAMES = { 
		"getAnchors", 
		"getApplets", 
		"getBody", 
		"getCookie", 
		"getDomain", 
		"getForms", 
		"getImages", 
		"getLinks", 
		"getReferrer", 
		"getTitle",
		"getURL", 
		"setBody", 
		"setCookie", 
		"setTitle" 
	};	
		
	public Document(Scriptable scope, HTMLDocument doc) {
		super(scope, doc);
		
		// register this wrapper as the script object of the document node
		ScriptableNodes.setWrapper(doc, this);
	}
	
	/**
	 * Built once and cached; later calls return the same Collection over
	 * getElementsByTagName("*").
	 */
	public Object jsGet_all() {
		if (allCollection == null) {
			NodeList nl = ((HTMLDocument) super.javaObject).getElementsByTagName(WILDCARD_TAG);
			allCollection = new Collection(this, HTMLCollectionFactory.create(nl));
		}
		return allCollection;
	}

	public Object jsGet_location() {
		return this.parent.get("location", this.parent);
	}

	public void jsSet_location(String location) {
		this.parent.put("location", this.parent, location);
	}

	public void jsFunction_clear() {
		// stub
	}
	
	
	/**
	 * Any element id or name counts as present, since this only asks get.
	 */
	public boolean has(String name, Scriptable start) {
		if (get(name, start)!= NOT_FOUND) return true;
		return false;
	}	

	public Object get(String name, Scriptable start) {
		HTMLDocument doc = (HTMLDocument) super.javaObject;
		
		Node node = doc.getElementById(name);
		if (node == null) 
			node = doc.getElementsByName(name).item(0);
		
		if (node != null) 
			return Context.toObject(node, this);		
		
		if (name.equals("body"))
			return doc.getBody() == null ? null : Context.toObject(doc.getBody(), this);
		
		// These names use the parent's limitedGet, which cannot fall back into this method the way
		// Frame.get does, so the lookup does not loop. The parent must be a Frame.
		if (Arrays.binarySearch(DOCUMENT_METHOD_NAMES, name) >= 0) {
			if (this.parent != null) {
				Object x = ((Frame) this.parent).limitedGet(name, this.parent);
				if (x != null) {
					return x;
				}
			}		
		}		

		return super.get(name, start);
	}
}
