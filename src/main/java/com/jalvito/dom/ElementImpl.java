/*
 * Element node that stores its tag name and keeps its attributes in an AttributeMap created with
 * the element as owner. The string-based attribute methods are built on that map's named lookups:
 * reading a missing attribute yields an empty string, setting one creates the attribute node on
 * first use, and removing a missing one does nothing. Searches for descendants by tag name are
 * handed to a list rooted at this element.
 */
package com.jalvito.dom;

import org.w3c.dom.TypeInfo;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ElementImpl extends ParentNode implements Element {

    public ElementImpl (DocumentImpl doc, String tagName)
    {
		super (doc);
		this.tagName = tagName;
		attributes = new AttributeMap(this);
    }

    public short getNodeType ()
    {
		return ELEMENT_NODE;
    }

    public String getNodeName ()
    {
		return tagName;
    }

    public String getTagName ()
    {
		return tagName;
    }

    public NamedNodeMap getAttributes ()
    {
		return attributes;
    }

    public String getAttribute (String name)
    {
		Attr attr = (Attr) attributes.getNamedItem(name);
		// Absent attributes read as "", so callers cannot tell a missing attribute from an empty
		// one here.
		if (attr != null)
	    	return attr.getValue();
		else
	    	return "";
    }

    public void setAttribute (String name, String value) throws DOMException
    {
		Attr attr = (Attr) attributes.getNamedItem(name);
		// A new attribute is stored first and then given its value; an existing one only gets the
		// new value, keeping its node.
		if (attr == null) {
	    	attr = new AttrImpl(getDocument(), name);
	    	attributes.setNamedItem(attr);
		}
		attr.setValue(value);
    }

    public void removeAttribute (String name) throws DOMException
    {
		try {
	    	attributes.removeNamedItem(name);
		} catch (DOMException exp) {
	    	// Only the not-found case is absorbed; any other DOM error from the map still reaches
	    	// the caller.
	    	if (exp.code != DOMException.NOT_FOUND_ERR)
				throw exp;
		}
    }

    public Attr getAttributeNode (String name)
    {
		return (Attr) attributes.getNamedItem(name);
    }

    public Attr setAttributeNode (Attr newAttr) throws DOMException
    {
		return (Attr) attributes.setNamedItem(newAttr);
    }

    public Attr removeAttributeNode (Attr oldAttr) throws DOMException
    {
		// Removal goes by name, so the node returned is whichever stored attribute has that name,
		// not necessarily oldAttr itself.
		return (Attr) attributes.removeNamedItem(oldAttr.getName());
    }

    public NodeList getElementsByTagName (String tagName)
    {
		return new DeepNodeListImpl(this, tagName);
    }

    public Node cloneNode (boolean deep)
    {
		return super.cloneNode(deep);
    }

    public String tagName;

    public AttributeMap attributes;

	public String getAttributeNS(String namespaceURI, String localName) throws DOMException {
		return null;
	}

	public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException {
	}

	public void removeAttributeNS(String namespaceURI, String localName) throws DOMException {
	}

	public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException {
		return null;
	}

	public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
		return null;
	}

	public boolean hasAttribute(String name) {
		return false;
	}

	public boolean hasAttributeNS(String namespaceURI, String localName) throws DOMException {
		return false;
	}

	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) throws DOMException {
		return null;
	}

	public void setIdAttribute(String name, boolean isId) throws DOMException {
	}

	public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException {
	}

	public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
	}


	public TypeInfo getSchemaTypeInfo()
	{
		return null;
	}
}
