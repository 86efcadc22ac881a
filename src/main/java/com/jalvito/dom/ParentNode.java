/*
 * A node that can hold children, keeping them in a `NodeListImpl` whose first child's
 * `previousSibling` points to the last child. It stores its document in a field, so `getDocument`
 * and `getOwnerDocument` answer without climbing the parent chain. Every child edit goes through
 * `childList` and then calls `notifyChanged`, so the document's change count rises after each
 * successful edit.
 */
package com.jalvito.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ParentNode extends ChildNode
{
    public DocumentImpl document;
    public NodeListImpl childList;

    public ParentNode(DocumentImpl document)
    {
        super(document);
        this.document = document;

        // Init some stuff
        childList = new NodeListImpl(this);
    }

    public Document getOwnerDocument()
    {
        return document;
    }

    public DocumentImpl getDocument()
    {
        return document;
    }

    public Node cloneNode(boolean deep)
    {
        return super.cloneNode(deep);
    }

    public NodeList getChildNodes()
    {
        return childList;
    }

    public Node getFirstChild()
    {
        return hasChildNodes()? childList.item(0) : null;
    }

    public Node getLastChild()
    {
        return hasChildNodes()? childList.item(0).getPreviousSibling() : null;
    }

    /**
     * This method understands document fragments.
     */
    public Node insertBefore(Node newChild, Node refChild) throws DOMException
    {
        // `NodeListImpl` handles moves, document fragments and the document, hierarchy and
        // reference checks; any `DOMException` it throws skips `notifyChanged`.
        Node newNode = childList.insertBefore(newChild, refChild);
        notifyChanged();
        return newNode;
    }

    public Node removeChild(Node child) throws DOMException
    {
        Node removedNode = childList.removeNode(child);
        notifyChanged();
        return removedNode;
    }

    public Node replaceChild(Node newChild, Node refChild) throws DOMException
    {
        // The new child is placed before `refChild` first, while `refChild` is still in the list
        // to mark the position; then `refChild` is removed and returned.
        childList.insertBefore(newChild, refChild);
        Node result = childList.removeNode(refChild);
        notifyChanged();
        return result;
    }

    public boolean hasChildNodes()
    {
        return (childList.getLength() > 0)? true : false;
    }
}
