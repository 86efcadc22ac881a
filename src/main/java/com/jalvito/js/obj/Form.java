/*
 * Form wrapper that maps enctype to a script encoding property, lets scripts submit through the
 * frame's handler, and resolves control names to descendants.
 */
package com.jalvito.js.obj;

import unnamed.ScriptableNodes;

import org.apache.html.dom.NameNodeListImpl;
import org.apache.xerces.dom.DeepNodeListImpl;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLFormElement;

public class Form extends Element{
	public Form(Scriptable parent, HTMLFormElement el) {
		super(parent, el);
	}
	public Object jsGet_encoding() {
		return ((HTMLFormElement) javaObject).getEnctype();
	}
	public void jsSet_encoding(String encoding) {
		((HTMLFormElement) javaObject).setEnctype(encoding);
	}

	/** A script submits the form: the frame's script handler makes the next request of it. */
	public void jsFunction_submit() {
		HTMLFormElement el = (HTMLFormElement) javaObject;
		ScriptableNodes.getProcessor(el).formSubmitted(el);
	}
	
	/**
	 * Named descendants win over other properties. Two controls named q make form.q the
	 * NameNodeListImpl itself, one makes it that node, and none falls back to Element lookup.
	 */
	public Object get(String name, Scriptable start) {
		HTMLFormElement el = (HTMLFormElement) super.javaObject;
		el.getElements();
		DeepNodeListImpl nodeList = new NameNodeListImpl((org.apache.xerces.dom.NodeImpl) el, name);
		if (nodeList.getLength() > 1)
			return nodeList;
		else if (nodeList.getLength() == 1) {
			Node node = nodeList.item(0);
			if (node != null)
				return node;
		}
		
		return super.get(name, start);
	}
}
