/*
 * Base class for every DOM node in this package. The `parent` field serves two purposes. For a
 * node inside a tree it holds the tree parent. For a detached node it holds the owning
 * `DocumentImpl`, so `getParentNode` reports null while `getOwnerDocument` and `getDocument` climb
 * the chain until they reach a `DocumentImpl`. Event registration, dispatch and change counting
 * are all passed to the document found that way. The defaults report no children, no attributes
 * and no value, and reject child insertion.
 */
package com.jalvito.dom;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventException;
import org.w3c.dom.events.EventListener;

public abstract class NodeImpl implements Node
{
    /**
     * Holds either the tree parent or, for a node with no tree parent, the owning document. It
     * must never be null, because `getDocument` and `getOwnerDocument` dereference it.
     * `NodeListImpl.removeNode` sets it back to the document when a child is detached.
     */
    public NodeImpl parent;
    /**
     * The Rhino object paired with this node, stored and returned exactly as set.
     */
    public Scriptable scriptable;

    public NodeImpl(DocumentImpl document)
    {
        // A new node starts detached, so its parent slot holds the document.
        parent = document;
    }

    public abstract short getNodeType();
    public abstract String getNodeName();

    public String getNodeValue() throws DOMException
    {
        return null;
    }

    public void setNodeValue(String value) throws DOMException
    { }

    public Node getParentNode()
    {
        // A node whose parent slot is the document reports no parent, whether it is detached or
        // sits directly under the document.
        if (parent instanceof DocumentImpl)
        {
            return null;
        }
        return parent;
    }

    public NodeList getChildNodes()
    {
        return ListNodeListImpl.EMPTY;
    }

    public Node getFirstChild()
    {
        return null;
    }

    public Node getLastChild()
    {
        return null;
    }

    public Node getPreviousSibling()
    {
        return null;
    }

    public Node getNextSibling()
    {
        return null;
    }

    public boolean hasAttributes()
    {
        return false;
    }

    public NamedNodeMap getAttributes()
    {
        return null;
    }

    public Document getOwnerDocument()
    {
        if (parent instanceof DocumentImpl)
        {
            return (Document)parent;
        }
        // The call recurses up the chain: for a node below `b`, where `b` sits directly under the
        // document, the node asks `b`, and `b` returns the document.
        return parent.getOwnerDocument();
    }

    public Node insertBefore(Node newChild, Node refChild) throws DOMException
    {
        // Need to override this in most subclasses
        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "DOM Hierarchy Error");
    }

    public Node replaceChild(Node newChild, Node oldChild) throws DOMException
    {
        // Need to override this in most subclasses
        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "DOM Hierarchy Error");
    }

    public Node removeChild(Node oldChild) throws DOMException
    {
        // Need to override this in most subclasses
        throw new DOMException(DOMException.NOT_FOUND_ERR, "Node Not Found");
    }

    public Node appendChild(Node newChild) throws DOMException
    {
        // A null reference child means "append at the end", so `appendChild` behaves like
        // `insertBefore` and throws the same errors.
        return insertBefore(newChild, null);
    }

    public boolean hasChildNodes()
    {
        // Override this in most subclasses
        return false;
    }

    public void normalize()
    { }

    public boolean isSupported(String feature, String version)
    {
        // this is really implementation specific
        // @todo This is stubbed
        return false;
    }

    public String getNamespaceURI()
    {
        // @todo This is stubbed
        return null;
    }

    public String getPrefix()
    {
        // @todo This is stubbed
        return null;
    }

    public void setPrefix(String prefix) throws DOMException
    {
        // @todo This is stubbed
    }

    public String getLocalName()
    {
        // @todo This is stubbed
        return null;
    }

    public String getBaseURI()
    {
        // @todo This is stubbed
        return null;
    }

    public short compareDocumentPosition(Node other) throws DOMException
    {
        // @todo This is stubbed
        return 0;
    }

    public String getTextContent() throws DOMException
    {
        return null;
    }

    public void setTextContent(String textContent) throws DOMException
    {
        // @todo This is stubbed
    }

    public boolean isSameNode(Node other)
    {
        // @todo This is stubbed
        return false;
    }

    public String lookupPrefix(String namespaceURI)
    {
        // @todo This is stubbed
        return null;
    }

    public boolean isDefaultNamespace(String namespaceURI)
    {
        // @todo This is stubbed
        return false;
    }

    public String lookupNamespaceURI(String prefix)
    {
        // @todo This is stubbed
        return null;
    }

    public boolean isEqualNode(Node arg)
    {
        // @todo This is stubbed
        return false;
    }

    public Object getFeature(String feature, String version)
    {
        // @todo This is stubbed
        return null;
    }

    public Object setUserData(String key, Object data, UserDataHandler handler)
    {
        // @todo This is stubbed
        return null;
    }

    public Object getUserData(String key)
    {
        // @todo This is stubbed
        return null;
    }

    public Node cloneNode(boolean deep)
    {
        // @todo This is stubbed
        return null;
    }

    public void addEventListener(String type, Function listener, boolean useCapture)
    {
        // The Rhino function is wrapped in an `EventListenerImpl` and registered on the document,
        // not on this node.
        getDocument().addEventListener(type, new EventListenerImpl(listener), useCapture);
    }

    public void removeEventListener(String type, EventListener listener, boolean useCapture)
    {
        getDocument().removeEventListener(type, listener, useCapture);
    }

    public boolean dispatchEvent(Event evt) throws EventException
    {
        return getDocument().dispatchEvent(evt);
    }

    public DocumentImpl getDocument()
    {
        // This is the same climb as `getOwnerDocument`, but it returns the concrete
        // `DocumentImpl`. `ParentNode` overrides it to return its stored document, so the climb
        // stops at the first `ParentNode` ancestor.
        if (parent instanceof DocumentImpl)
        {
            return (DocumentImpl)parent;
        }
        return parent.getDocument();
    }

    public void setParent(NodeImpl parent)
    {
        // `NodeListImpl` calls this with the list owner on insertion and with the document on
        // removal.
        this.parent = parent;
    }

    public int changes()
    {
        // The change count lives on the document, so every node in the same document reports the
        // same value.
        return getDocument().changes();
    }

    public void notifyChanged()
    {
        // `ParentNode` calls this after each insert, remove and replace, so any child edit in the
        // document bumps the shared count.
        getDocument().notifyChanged();
    }

    public Scriptable getScriptable()
    {
        return scriptable;
    }

    public void setScriptable(Scriptable scriptable)
    {
        this.scriptable = scriptable;
    }

}
