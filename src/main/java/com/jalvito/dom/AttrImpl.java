/*
 * Attribute node holding a name, a string value, a specified flag and an owner element, all in
 * public fields that callers and AttributeMap read and set directly; the value is returned
 * unchanged as both the attribute value and the node value.
 */
package com.jalvito.dom;

import org.w3c.dom.TypeInfo;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AttrImpl extends NodeImpl implements Attr {

	public String name;
	public Element ownerElement;
	public String value;
	public boolean specified;

	public AttrImpl(DocumentImpl doc, String name) {
		super(doc);
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean getSpecified() {
		return specified;
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * Stores the value as given, with no check, so null is kept as null.
	 */
	public void setValue(String value) throws DOMException {
		this.value = value;
	}

	public Element getOwnerElement() {
		return ownerElement;
	}

	public Node cloneNode(boolean deep) {
		return super.cloneNode(deep);
	}

	public String getNodeName() {
		return name;
	}

	public String getNodeValue() {
		return value;
	}

	public boolean isId() {
		return false;
	}

	public short getNodeType() {
		return ATTRIBUTE_NODE;
	}


	public TypeInfo getSchemaTypeInfo()
	{
		return null;
	}
}
