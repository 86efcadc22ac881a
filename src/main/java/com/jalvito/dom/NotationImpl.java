/*
 * A notation node whose node name is the name passed to its constructor; its public and system
 * identifiers stay null unless the public fields are set directly.
 */
package com.jalvito.dom;

import org.w3c.dom.Node;
import org.w3c.dom.Notation;

public class NotationImpl extends NodeImpl implements Notation
{
    public String name;
    public String systemId;
    public String publicId;

    public NotationImpl(DocumentImpl document, String name)
    {
        super(document);
        this.name = name;
    }

    public short getNodeType()
    {
        return Node.NOTATION_NODE;
    }
    public String getNodeName()
    {
        return name;
    }

    public String getPublicId()
    {
        return publicId;
    }

    public String getSystemId()
    {
        return systemId;
    }
}
