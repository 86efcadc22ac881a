/*
 * Named node map kept as a list sorted by a shared comparator, so every name lookup, insert and
 * removal is a binary search. Name lookups reuse one key node, setting its name and searching with
 * it; the list is created on the first setNamedItem, and until then reads report an empty map.
 */
package com.jalvito.dom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class NamedNodeMapImpl implements NamedNodeMap {
	
	public static final Comparator comparator = new NodeNameComparator();

	public List nodes;
	public NodeImpl owner;
	/**
	 * One reusable search key per map; lookups lock it while its name is set and used, so two
	 * lookups cannot overwrite each other's key.
	 */
	public KeyNode keyNode;

	public NamedNodeMapImpl (NodeImpl owner)
	{
		this.owner = owner;
		this.keyNode =  new KeyNode ();
	}

	/** Search key whose name is compared against the stored nodes. */
	class KeyNode extends NodeImpl {
				private String nodeName;

				KeyNode()
				{
					super (null);
				}
				
				public void setNodeName(String nodeName) 
				{
					this.nodeName = nodeName;
				}
				public String getNodeName() 
				{
					return this.nodeName;
				}
				public short getNodeType()
				{
					return -1;
				}
	}

	public Node getNamedItem (String name)
	{
		if (nodes == null) return null;
		Node childNode = null;
		synchronized (this.keyNode)
		{
			this.keyNode.setNodeName (name);		
			int i = indexOf (this.keyNode);

			if (i >= 0)
			{
				childNode = (Node) nodes.get (i);
			}
		}
			
		return childNode;
	}
		
	public Node getNamedItemNS(String namespaceURI, String localName) throws DOMException {
		return null;
	}

	public Node item (int index)
	{
		return nodes == null || index < 0 || index >= nodes.size () ? null : (Node) nodes.get (index);
	}
	
	public Node setNamedItem (Node node) throws DOMException
    {
        if (node.getOwnerDocument() != this.owner.getDocument())
        {
            throw (new DOMException (DOMException.WRONG_DOCUMENT_ERR, "Attribute belongs to a different document."));
        }

		if (nodes == null) nodes = new ArrayList ();

		// A negative result encodes the insertion point: -3 becomes (-3 + 1) * -1 = 2, keeping the
		// list sorted.
		int i = indexOf (node);

		if (i >= 0)
		{
			// A node comparing equal to an existing one replaces it, and the displaced node is
			// returned.
			return (Node) nodes.set (i, node);
		}
		else
		{
		    nodes.add ((i + 1) * -1, node);
		    return null;
		}
	}

	public Node setNamedItemNS(Node arg) throws DOMException {
		return null;
	}
	
	public Node removeNamedItem (String name)
		throws DOMException
    {
		int index;
		synchronized (this.keyNode)
		{
			this.keyNode.setNodeName (name);
		
			index = indexOf (this.keyNode);
		}

		// Also reached while the list does not exist yet, since indexOf then reports -1.
		if (index < 0)
		{
		    throw (new DOMException (DOMException.NOT_FOUND_ERR, "Node not found."));
		}
		else
		{
		    return (Node) nodes.remove (index);
		}
    }
	
	public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException {
		return null;
	}


	public int getLength ()
	{
		return nodes ==  null ?  0 : nodes.size ();
	}
	
	public synchronized int indexOf (Node node)
    {
		if (nodes == null) return -1;
		return Collections.binarySearch (nodes, node, comparator);
    }

}
