/*
 * Node with public sibling links read by the sibling getters; the parent is the one kept by the
 * base class.
 */
package com.jalvito.dom;

import org.w3c.dom.Node;

public abstract class ChildNode extends NodeImpl {

    public ChildNode (DocumentImpl document)
    {
		super (document);
    }

    public Node cloneNode (boolean deep)
    {
		return null;
    }

    public Node getNextSibling ()
    {
		return nextSibling;
    }
    public Node getParentNode ()
    {
		return super.parent;
    }

    public Node getPreviousSibling ()
    {
		// A first child reports no previous sibling, whatever the field holds.
		if (getParentNode().getFirstChild() == this)
	    	return null;
		return previousSibling;
    }

    public ChildNode previousSibling, nextSibling;

}
