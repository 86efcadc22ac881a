/*
 * Keeps an element's attributes: only attribute nodes owned by no element or by this one are
 * accepted, and stored ones are reparented to the element, displaced ones to the document.
 */
package com.jalvito.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AttributeMap extends NamedNodeMapImpl {
	
	public AttributeMap(ElementImpl owner) {
		super(owner);
	}

	public Node setNamedItem(Node arg) throws DOMException {
		if (arg.getNodeType() != Node.ATTRIBUTE_NODE)
			throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
					"Node is not an attribute.");
		AttrImpl attr = (AttrImpl) arg;
		Element element = attr.getOwnerElement();
		if (element != null) {
			if (element != owner) {
				throw new DOMException(DOMException.INUSE_ATTRIBUTE_ERR,
						"Attribute is in use.");
			}
			// An attribute already owned by this element is returned as is and not stored again.
			return arg;
		}
		AttrImpl replaced = (AttrImpl) super.setNamedItem(arg);
		attr.setParent(owner);
		if (replaced != null) {
			replaced.setParent(owner.getDocument());
			replaced.specified = true;
		}
		return replaced;
	}

}
