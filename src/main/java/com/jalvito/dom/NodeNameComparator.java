package com.jalvito.dom;

import java.util.Comparator;

import org.w3c.dom.Node;

/**
 * Basic comparator for sorting a collection of DOM Node objects based on tag
 * name.
 *
 */
public class NodeNameComparator implements Comparator
{
    /**
     * Compares by node name using String.compareTo, which is case-sensitive. Non-Node arguments
     * throw ClassCastException, and null names throw NullPointerException.
     */
    public int compare(Object o1, Object o2)
    {
        Node node1 = (Node)o1;
        Node node2 = (Node)o2;
        return node1.getNodeName().compareTo(node2.getNodeName());
    }
}
