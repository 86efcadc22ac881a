/*
 * Node list backed by a linked list that supports inserting, replacing and removing nodes by
 * reference to an existing one; EMPTY is a shared list with no nodes.
 */
package com.jalvito.dom;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ListNodeListImpl implements NodeList 
{
	static public final NodeList EMPTY = new NodeList() 
	{
		public int getLength() 
		{
			return 0;
		}

		public Node item(int index) 
		{
			return null;
		}
	};
	
	public List nodes;
	public NodeImpl owner;

	public ListNodeListImpl (NodeImpl owner)
	{
		this.owner = owner;
		nodes = new LinkedList ();
	}

	public Node item(int index)
	{
	   	return (Node) nodes.get(index);
	}

	public int getLength()
	{
    	return nodes.size();
	}

	public Collection getNodes() 
	{
		// Returns the backing list itself, so changes through it show up in this node list.
		return nodes;
	}

	public Node insertOrReplace (Node newChild, Node refChild, boolean replace) throws DOMException 
	{
		// refChild is found with equals; a node not in the list gives NOT_FOUND_ERR.
		int index = nodes.indexOf(refChild);
		if (index < 0) throw new DOMException(DOMException.NOT_FOUND_ERR, "Node not found");
		if (replace) 
		{
			// Replacing returns the node that was at refChild's place; inserting puts newChild
			// before refChild.
			return (Node) nodes.set(index, newChild);
		} 
		else 
		{
	    	nodes.add(index, newChild);
			return newChild;
		}
	}

	public Node replaceWithList (NodeList newChild, Node refChild, boolean replace) throws DOMException 
	{
		int index = nodes.indexOf(refChild);
		if (index < 0) throw new DOMException(DOMException.NOT_FOUND_ERR, "Node not found");
		if (replace) 
		{
			nodes.remove(index);
		}
		if (!(newChild instanceof ListNodeListImpl)) 
		{
			int length = newChild.getLength();
			for (int i = 0; i < length; i++) 
			{
		    	// With nodes [a, b, c], refChild b, replace true and newChild [x, y], the list
		    	// becomes [a, x, y, c] and x is returned.
		    	nodes.add(index + i, newChild.item(i));
			}
		} 
		else	
		{
			Collection withNodes = ((ListNodeListImpl) newChild).getNodes();
			nodes.addAll(index, withNodes);
		}
		return newChild.getLength() > 0 ? newChild.item(0) : null;
	}

	public Node removeNode (Node child) 
	{
		boolean removed = nodes.remove(child);
		return removed ? child : null;
	}

}
