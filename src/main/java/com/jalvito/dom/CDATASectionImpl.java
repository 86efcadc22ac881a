package com.jalvito.dom;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Node;

/**
 * A CDATA section: text that is not parsed as markup.
 */
public class CDATASectionImpl extends TextImpl implements CDATASection
{
    public CDATASectionImpl(DocumentImpl document, String data)
    {
        super(document, data);
    }

    public short getNodeType()
    {
        return Node.CDATA_SECTION_NODE;
    }

    public String getNodeName()
    {
        return "#cdata-section";
    }
}
