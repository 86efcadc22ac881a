/*
 * A text node named `#text` that can split its data in two at a character offset. The tail goes
 * into a new node from the owner document, and when this node has a parent, the new node is placed
 * right after it. The whole-text and whitespace queries return fixed defaults.
 */
package com.jalvito.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class TextImpl extends CharacterDataImpl implements Text
{
    public TextImpl(DocumentImpl document, String data)
    {
        super(document, data);
    }

    public short getNodeType()
    {
        return Node.TEXT_NODE;
    }

    public String getNodeName()
    {
        return "#text";
    }

    public Text splitText(int offset) throws DOMException
    {
        // Offsets from 0 to the data length inclusive are accepted; an offset equal to the length
        // yields an empty new node.
        if (offset < 0 || offset > data.length())
            throw new DOMException(DOMException.INDEX_SIZE_ERR, "Illegal index: " + offset);

        Document document = getOwnerDocument();
        Text node = document.createTextNode(data.substring(offset));
        // For data `hello` and offset 2, the new node gets `llo` and this node keeps `he`.
        setNodeValue(data.substring(0, offset));
        Node parent = getParentNode();
        if (parent != null)
        {
            // Inserting before this node's next sibling puts the new node directly after this one;
            // a null next sibling means it is appended at the end.
            parent.insertBefore(node, nextSibling);
        }
        return node;
    }

    public boolean isElementContentWhitespace()
    {
        // @todo stub
        return false;
    }

    public String getWholeText()
    {
        // @todo stub
        return null;
    }

    public Text replaceWholeText(String content) throws DOMException
    {
        // @todo stub
        return null;
    }
}
