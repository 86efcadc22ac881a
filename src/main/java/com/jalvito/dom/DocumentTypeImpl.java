/*
 * Document type node that keeps its name, which it also reports as the node name, and two public
 * maps of entities and notations that its getters return as they are.
 */
package com.jalvito.dom;

import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DocumentTypeImpl extends ParentNode implements DocumentType {

    public DocumentTypeImpl (DocumentImpl document, String name)
    {
		super (document);
		this.name = name;
    }

    public Node cloneNode (boolean deep)
    {
		return super.cloneNode (deep);
    }

    public NamedNodeMap getEntities ()
    {
		return entities;
    }

    public String getName ()
    {
		return name;
    }

    public NamedNodeMap getNotations ()
    {
		return notations;
    }

    public short getNodeType ()
    {
		return DOCUMENT_TYPE_NODE;
    }

    /**
     * Given by the constructor and returned by both getName and getNodeName.
     */
    public String name;

    /**
     * Not set by the constructor, so both stay null until a caller assigns them.
     */
    public NamedNodeMapImpl entities, notations;

	/* (non-Javadoc)
	 * @see org.w3c.dom.DocumentType#getPublicId()
	 */
	public String getPublicId() {
	return null;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.DocumentType#getSystemId()
	 */
	public String getSystemId() {
	return null;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.DocumentType#getInternalSubset()
	 */
	public String getInternalSubset() {
	return null;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#getNodeName()
	 */
	public String getNodeName() {
		return this.name;
	}

}
