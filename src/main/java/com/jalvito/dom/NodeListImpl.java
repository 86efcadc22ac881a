package com.jalvito.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Children form a chain through nextSibling. The last child's nextSibling is null, and
 * firstChild.previousSibling points to the last child. cachedNode is the node at lastIndex;
 * lastIndex -1 means no cache.
 */
public class NodeListImpl implements NodeList
{
    public ParentNode owner;
    public ChildNode firstChild;
    public int length;
    public ChildNode cachedNode;
    public int lastIndex;

    public NodeListImpl(ParentNode owner)
    {
        this.owner = owner;
        length = 0;
        lastIndex = -1;
    }

    public int getLength()
    {
        return length;
    }

    /**
     * Walks from whichever is nearest: the start, the end, or the cached node. Example: length 10,
     * index 8 starts at the last child and steps back once. With lastIndex 5, index 6 steps
     * forward once from the cache.
     */
    public Node item(int index)
    {
        if (index < 0 || index >= length)
        {
            return null;
        }

        int distance = index;
        ChildNode initialNode = firstChild;
        boolean forward = true;

        // Determine where to start counting from.
        // Beginning of the list, end of the list, or lastIndex if it
        // was just recently accessed.
        //
        // Null check on firstChild is not required because at this point
        // we know that the index has been checked against length and therefore
        // the list can't be empty.
        distance = Math.min(distance, (length - 1) - index);

        // The end is nearer, so start at the last child, reached through the first child's
        // back-link.
        if (distance != index)
        {
            forward = false;
            initialNode = firstChild.previousSibling;
        }

        // When lastIndex is -1, cDistance is index + 1, which never beats distance, so the cache
        // is ignored.
        int cDistance = Math.abs(index - lastIndex);
        if (cDistance < distance && cachedNode != null)
        {
            distance = cDistance;
            forward = (index >= lastIndex);
            initialNode = cachedNode;
        }

        lastIndex = index;
        cachedNode = walk(initialNode, distance, forward);
        return cachedNode;
    }

    /**
     * Returns null for a null start or a negative distance. It does not check that the walk stays
     * inside the list.
     */
    public ChildNode walk(ChildNode pos, int distance, boolean forward)
    {
        if (pos == null || distance < 0)
        {
            return null;
        }

        ChildNode result = pos;
        for (int i = 0; i < distance; i++)
        {
            result = (forward)? result.nextSibling : result.previousSibling;
        }
        return result;
    }

    public Node insertBefore(Node newChild, Node refChild) throws DOMException
    {
        // If the newChild is owned by a different document we need to
        // throw WRONG_DOCUMENT_ERR.
        if (newChild.getOwnerDocument() != owner.getDocument())
        {
            throw new DOMException(DOMException.WRONG_DOCUMENT_ERR,
                                    "Node belongs to a different document.");
        }

        // If refChild is non-null but isn't a child on this node we will
        // throw a NOT_FOUND_ERROR
        if (refChild != null && refChild.getParentNode() != owner)
        {   
            throw new DOMException(DOMException.NOT_FOUND_ERR, "Node not found");
        }

        // Check for HIERARCHY_REQUEST_ERR
        boolean hierarchyOk = true;
        // Walks from the owner up through its ancestors. If newChild is one of them, the insert
        // would create a cycle.
        Node currentNode = owner;
        while (hierarchyOk && currentNode != owner.getDocument())
        {
            if (newChild == currentNode)
            {
                hierarchyOk = false;
            }
            currentNode = currentNode.getParentNode();
        }

        if (!hierarchyOk)
        {
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
                    "Adding node would result in invalid tree");
        }

        // If refChild == newChild, then this is a move operation
        if (newChild == refChild)
        {
            // Remember the anchor before removing, because removal clears newChild's sibling
            // links. Both calls go through owner so it is notified.
            refChild = refChild.getNextSibling();
            owner.removeChild(newChild);
            owner.insertBefore(newChild, refChild);
            return newChild;
        }

        // If newChild is a DocumentFragment we need to add the fragments childNodes
        // to the parent instead of the fragment itself.
        if (newChild.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE &&
                newChild.hasChildNodes())
        {
            // If newChild is DocumentFragment and has children, each child is
            // moved in turn; every insert increases the length of this NodeList
            Node firstInserted = newChild.getFirstChild();

            // We also need to reset cachedNodes and lastIndex because the
            // order of the list has now been changed.
            lastIndex = -1;
            cachedNode = null;
            while (newChild.hasChildNodes())
            {
                insertBefore(newChild.getFirstChild(), refChild);
            }
            return firstInserted;
        }

        // Now we need to check if newChild is already a child of another
        // node, if it is then we need to orphan it.
        Node parent = newChild.getParentNode();
        if (parent != owner.getDocument())
        {
            parent.removeChild(newChild);
        }

        // Both nodes must be ChildNode instances; anything else throws ClassCastException here.
        ChildNode newNode = (ChildNode)newChild;
        ChildNode refNode = (ChildNode)refChild;

        newNode.setParent(owner);

        // A single child is its own back-link as the last child.
        if (firstChild == null)
        {
            // If the rest of the list is empty we don't need to do
            // any of the following.
            firstChild = newNode;
            // The first child's previousSibling points to the last child.
            ((ChildNode)firstChild).previousSibling = newNode;
        }
        else if (refNode == null)
        {
            // If refNode is null then we will insert the new node at
            // the end of the list.

            // The first child's previousSibling is the last node in the list.
            ChildNode currentLast = ((ChildNode)firstChild).previousSibling;
            currentLast.nextSibling = newNode;

            newNode.previousSibling = currentLast;
            ((ChildNode)firstChild).previousSibling = newNode;
        }
        else if (refChild == firstChild)
        {
            // The new first child takes over the back-link to the last child.
            newNode.nextSibling = firstChild;
            newNode.previousSibling = ((ChildNode)firstChild).previousSibling;
            ((ChildNode)firstChild).previousSibling = newNode;
            firstChild = newNode;
        }
        else
        {
            // refNode is not the first child, so it has a previousSibling.
            ChildNode preNode = refNode.previousSibling;

            newNode.nextSibling = refNode;
            preNode.nextSibling = newNode;
            refNode.previousSibling = newNode;
            newNode.previousSibling = preNode;
        }

        // The list has been modified so length needs to be increased.
        length++;

        // The new node now sits at refNode's old index. If that was the cached index, the cache
        // stays valid with the new node.
        if (cachedNode == refNode)
        {
            cachedNode = newNode;
        }
        else
        {
            // cachedNode will be pointing at the wrong node so return it
            // to the starting-over state.
            lastIndex = -1;
            cachedNode = null;
        }

        // According to the DOM Specification the newly inserted node should
        // be returned.
        return newChild;
    }

    /**
     * Removes a node from the list
     *
     * @param node a child node of the owner
     * @throws org.w3c.dom.DOMException if node is not a child of the owner
     */
    public Node removeNode(Node node) throws DOMException
    {
        // A null node passes this check.
        if (node != null && node.getParentNode() != owner)
        {
            throw new DOMException(DOMException.NOT_FOUND_ERR, "Node not found.");
        }

        ChildNode curNode = (ChildNode)node;
        if (curNode == firstChild)
        {
            // When the first child is removed, the next one inherits the back-link to the last
            // child. If it was the only child, the list becomes empty.
            firstChild = curNode.nextSibling;

            if (firstChild != null)
            {
                ((ChildNode)firstChild).previousSibling = curNode.previousSibling;
            }
        }
        else
        {
            ChildNode preNode = curNode.previousSibling;
            ChildNode nextNode = curNode.nextSibling;
            preNode.nextSibling = nextNode;

            // The removed node was the last one, so the first child's back-link must move to
            // preNode.
            if (nextNode == null)
            {
                // The link to the previous is maintained by the first child.
                ((ChildNode)firstChild).previousSibling = preNode;
            }
            else
            {
                nextNode.previousSibling = preNode;
            }
        }
        // Setting parent back to the document marks the node as detached. Clearing its links lets
        // a later insert start clean.
        curNode.setParent(owner.getDocument());
        curNode.nextSibling = null;
        curNode.previousSibling = null;

        length--;

        // Positions after the removed node have shifted, so the cached
        // node is no longer valid; restart the count.
        lastIndex = -1;
        cachedNode = null;

        return curNode;
    }
}
