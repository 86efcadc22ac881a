/*
 * Entity node with a name and public identifier fields; the name is returned both as the node name
 * and as the notation name.
 */
package com.jalvito.dom;

import org.w3c.dom.Entity;

public class EntityImpl extends ParentNode implements Entity {

    public EntityImpl (DocumentImpl document, String name)
    {
		super (document);
		this.name = name;
    }

    public String getNodeName ()
    {
		return name;
    }

    public String getPublicId ()
    {
		return publicId;
    }

    public String getSystemId ()
    {
		return systemId;
    }

    public short getNodeType ()
    {
		return ENTITY_NODE;
    }

    public String getNotationName ()
    {
		return name;
    }

    public String name;
    /**
     * Not set by the constructor; both stay null until assigned.
     */
    public String publicId;
    public String systemId;

	public String getInputEncoding() {
		return null;
	}

	public String getXmlEncoding() {
		return null;
	}

	public String getXmlVersion() {
		return null;
	}

}
