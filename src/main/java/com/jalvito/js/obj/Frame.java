/*
 * Acts as the script window for a page or for a frame or iframe element. It holds the location,
 * navigator, screen and a ScriptHandler, tracks child frame elements, and lets unknown names fall
 * through to the document. A top-level frame uses the supplied scope as its prototype and is its
 * own top and parent. A child takes its parent frame as parent scope, parent and opener, and
 * copies top. Navigation keeps the location, the element's src and pendingScript in step.
 */
package com.jalvito.js.obj;

import unnamed.ScriptableNodes;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.jalvito.dom.PageDocument;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFrameElement;
import org.w3c.dom.html.HTMLIFrameElement;

import unnamed.HttpFetcher;
import unnamed.LocationListener2;
import unnamed.PageTracker;
import unnamed.ScriptEvaluator;
import unnamed.ScriptHandler;
import unnamed.UrlUtil;

public class Frame extends Element implements LocationListener2 {
	public static final Frame[] EMPTY_FRAMES = new Frame[] { };
	
	/**
	 * Last script run by setTimeout; a repeat of it is skipped until navigation resets this to
	 * empty.
	 */
	private String pendingScript = "";
	private Location location;
	private List childFrames;
	private ScriptHandler jsProcessor;
	private static final String[] builtinNames = {
		"Array", 
		"Boolean", 
		"Date", 
		"Function", 
		"Number", 
		"Object", 
		"String" 
	};
	
	/**
	 * The src must be an absolute URL here. A missing or malformed one leaves url null, so no
	 * location is loaded.
	 */
	public Frame(Scriptable parent, HTMLFrameElement frame, PageTracker pageTracker) {
		super(parent, frame);
		setPrototype(parent);
		setParentScope(null);
		this.put("top", this, this);
		this.put("parent", this, this);
		
		String urlAttVal = frame.getSrc();
		URL url = null;
		if (urlAttVal != null) {
			try { url = new URL(urlAttVal); }
			catch(MalformedURLException xMurl) { xMurl.printStackTrace(); } 
		}
		
		initWindow(url, pageTracker);
	}
	
	public Frame(Frame parent, HTMLFrameElement elem, PageTracker pageTracker) {
		super(parent, elem);		
		String url = elem.getSrc().trim();
		initChildFrame(parent, elem, url, pageTracker);
	} 

	public Frame(Frame parent, HTMLIFrameElement elem, PageTracker pageTracker) {
		super(parent, elem);
		String url = elem.getSrc().trim();
		initChildFrame(parent, elem, url, pageTracker);
	}
	
	/**
	 * Registers the element with the parent before any load. A relative src such as menu.html is
	 * resolved by UrlUtil against the parent location's URL, and an empty src loads nothing.
	 */
	private void initChildFrame(Frame parent, HTMLElement elem, String url, PageTracker pageTracker) {
		setParentScope(parent);
		this.put("top", this, parent.get("top", parent));
		this.put("parent", this, parent);
		this.put("opener", this, parent);
		parent.addChildFrame(elem);

		URL resolved = null;
		if (url.length() > 0) {
			try { 
				resolved = UrlUtil.resolve(parent.location.getURL(), url); 
			}
			catch(MalformedURLException xMurl) { xMurl.printStackTrace(); } 
		}
		initWindow(resolved, pageTracker);
	}
	
	/**
	 * The location is set last, after the handler and element wrapper exist, and only when a URL
	 * was resolved.
	 */
	private void initWindow(URL url, PageTracker pageTracker) {
		this.put("self", this, this);
		this.put("window", this, this);
		
		this.location = new Location(this, this);
		this.put("navigator", this, new Navigator(this));
		this.put("screen", this, new Screen(this));
		jsProcessor = new ScriptHandler(this, pageTracker);
		
		// The frame element gets a separate Element wrapper as its node scriptable.
		// jsGet_frameElement reads it back.
		if (javaObject instanceof HTMLElement) {
			// the frame element gets its own wrapper that exposes this window as contentWindow
			Element el = new Element(this, (HTMLElement) javaObject);
			el.put("contentWindow", el, this);
			ScriptableNodes.setWrapper((HTMLElement) javaObject, el);
		}

		if (url != null)
			location.setURL(url);
	}
	
	public Element jsGet_frameElement() {
		return (Element) ScriptableNodes.getWrapper((HTMLElement) javaObject);
	}

	public Scriptable jsGet_location() {
		return location;
	}

	/**
	 * Resolves against the parent frame's URL; on a top-level frame the parent is the frame
	 * itself. Dropping onload removes the old page's handler from the window.
	 */
	public void jsSet_location(String location) {	
		try {
			Frame parent = (Frame) this.get("parent", this);
			URL resolved = UrlUtil.resolve(parent.location.getURL(), location);
			String urlAttVal = resolved.toString();
			this.extraProperties.remove("onload");
			this.location.setHref(urlAttVal);
			if (javaObject instanceof HTMLFrameElement) 
				((HTMLFrameElement) javaObject).setSrc(urlAttVal);
			else if (javaObject instanceof HTMLIFrameElement) 
				((HTMLIFrameElement) javaObject).setSrc(urlAttVal);

			pendingScript = "";
		}
		catch (MalformedURLException xMurl) { xMurl.printStackTrace(); }
	}

	public Object jsGet_frames() {
		return (childFrames == null) ? Collections.EMPTY_LIST: childFrames;
	}
	
	/**
	 * Delays up to 2000 ms run at once and longer ones never run; both return 0. For example,
	 * setTimeout("poll()", 500) called twice evaluates poll() once.
	 */
	public Object jsFunction_setTimeout(String script, int delay) {		
		// short timeouts are evaluated at once, skipping a repeat of the last script
		if (delay <= 2000) {
			if (!script.equals(pendingScript)) {
				pendingScript = script;
				ScriptEvaluator.evaluate(script, this);
			}
			return new Integer(0);
		}
		return new Integer(0);
	}

	public void jsFunction_clearTimeout(Object timeoutID) {

	}

	public void jsFunction_alert(String message) {
		System.err.println(new StringBuffer("Alert: ").append(message).toString());
	}

	public boolean jsFunction_confirm(String question) {
		System.err.println(new StringBuffer("Confirm: ").append(question).toString());
		
		return false;
	}

	/**
	 * No window is opened: the URL goes to the handler's error log and this window is returned.
	 */
	public Object jsFunction_open(String url, String windowName, String windowFeatures) {
		jsProcessor.logError(url);
		
		return this;
	}

	public void jsFunction_close() {
	}
		
	/**
	 * On a miss, any name except the builtins is looked up on the document, so window.myForm finds
	 * an element with id myForm. Builtins stay NOT_FOUND so the prototype supplies them, even if
	 * an element shares the name.
	 */
	public Object get(String name, Scriptable start) {
		Object x = super.get(name, start);
		if (x == NOT_FOUND) {
			if (!isBuiltinName(name)) {
				x = super.get("document", this);
				if (x != NOT_FOUND) {
					Document doc = (Document) x;
					x = doc.get(name, doc);
				}
			}
		}
		
		return x;
	}

	private boolean isBuiltinName(String name){
		for(int idx = 0, len = builtinNames.length; idx < len; idx++){
			if (builtinNames[idx].equals(name)) 
				return true;
		}
		return false;
	}
	
	public boolean has(String name, Scriptable start) {
		if (get(name, start)!= NOT_FOUND) 
			return true;
		return false;
	}
	
	/**
	 * Listener callback for a page load: mirrors the URL into the element's src and the location,
	 * and clears pendingScript.
	 */
	public void locationChanged(String url) {
		jsProcessor.logInfo(url);
		
		if (javaObject instanceof HTMLFrameElement) 
			((HTMLFrameElement) javaObject).setSrc(url);
		else if (javaObject instanceof HTMLIFrameElement) 
			((HTMLIFrameElement) javaObject).setSrc(url);
		location.setHref(url);
		pendingScript = "";
	}

	public void setURL(URL url) {
		this.extraProperties.remove("onload");
		location.setURL(url);
		if (javaObject instanceof HTMLFrameElement) 
			((HTMLFrameElement) javaObject).setSrc(url.toString());
		else if (javaObject instanceof HTMLIFrameElement) 
			((HTMLIFrameElement) javaObject).setSrc(url.toString());
		pendingScript = "";

	}

	/**
	 * Duplicates are filtered with contains, so a frame element is listed once; the list holds
	 * elements, not Frame objects.
	 */
	private void addChildFrame(HTMLElement frame) {
		if (childFrames == null)
			childFrames = new ArrayList();
		if (!childFrames.contains(frame))
			childFrames.add(frame);
	}

	public List getFrames() {
		return (childFrames == null) ? Collections.EMPTY_LIST : childFrames;
	}

	public ScriptHandler getJSProcessor() { 
		return jsProcessor; 
	}

	/**
	 * Creates the document on first call: a PageDocument with this location's URL, the fetcher as
	 * cookie manager and the handler as listener. It then stores the Document wrapper as the
	 * document property.
	 */
	public HTMLDocument getHTMLDocument(){ 
		Object x = get("document", this); 
		if (x instanceof Document) 
			return (HTMLDocument) ((Document) x).unwrap();
		
		PageDocument doc = new PageDocument();
		URL url = this.location.getURL();
		if (url != null) 
			doc.setURL(url);
		doc.setCookieManager(HttpFetcher.getInstance());
	    doc.setDocumentListener(this.getJSProcessor());
		this.put("document", this, new Document(this, doc));
		return doc;
	}
	
	/**
	 * Element lookup without the document fallback of get, which Document.get relies on to avoid
	 * calling back into itself.
	 */
	public Object limitedGet(String name, Scriptable start) { 
		return super.get(name, start); 
	}
	
	public boolean equals(Object obj) {	
		if (obj == this) 
			return true;
		if (!(obj instanceof Frame)) 
			return false;
		NativeJavaObject other = (NativeJavaObject) obj;
		return javaObject.equals(other.unwrap());
	}
}
