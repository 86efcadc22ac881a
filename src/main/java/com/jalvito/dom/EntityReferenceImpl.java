/*
 * Entity reference node carrying only the name given at creation, which it reports as its node
 * name.
 */
package com.jalvito.dom;

import org.w3c.dom.EntityReference;

public class EntityReferenceImpl extends NodeImpl implements EntityReference {

    public EntityReferenceImpl (DocumentImpl document, String name)
    {
		super (document);
		this.name = name;
    }

    public short getNodeType ()
    {
		return ENTITY_REFERENCE_NODE;
    }

    public String getNodeName ()
    {
		return name;
    }

    public String name;

}
