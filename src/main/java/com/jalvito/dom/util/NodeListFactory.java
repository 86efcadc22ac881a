package com.jalvito.dom.util;

import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Creates NodeList wrapper instances.
 * 
 */
public class NodeListFactory {

    /**
     * Trivial implementation of a wrapper for a List (assumed to be Node instances)
     * under the NodeList API.
     * @param l The list of items (Node instances) to wrap in a NodeList.
     * @return a NodeList instance.
     */
    public static NodeList create(final List l) {
        return new NodeList() {
            // The list is held by reference, so changes to it show through this NodeList.
            private List items = l;

            public Node item(int index) {
                // The list must hold only Node instances, because the cast fails on anything else.
                return (Node) items.get(index);
            }

            public int getLength() {
                return items.size();
            }
        };
    }

    /**
     * Can't instantiate this class.
     */
    private NodeListFactory() {
    }

}
