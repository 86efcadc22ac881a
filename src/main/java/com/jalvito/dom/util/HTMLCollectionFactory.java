package com.jalvito.dom.util;

import java.util.Iterator;
import java.util.List;

import org.mozilla.javascript.NativeJavaObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLCollection;

/**
 * A factory class that provides methods to create live collections.
 * 
 */
public class HTMLCollectionFactory {

    /**
     * Trivial implementation of an HTMLCollection backed dynamically by a NodeList
     * 
     * @param nodes The NodeList to wrap
     * @return An HTMLCollection instance
     */
    public static HTMLCollection create(final NodeList nodes) {
        // The NodeList is held by reference and never copied, so the length and items always
        // reflect the current state of the list.
        return new HTMLCollection() {
            private NodeList n = nodes;

            public int getLength() {
                return n.getLength();
            }

            public Node item(int index) {
                return n.item(index);
            }

            // Returns the first node in list order whose "id" matches, or whose "name" matches
            // when it has no "id" attribute. An element with id "a" and name "b" matches only "a".
            // Matching is case-sensitive, and a null name never matches.
            public Node namedItem(String name) {
                int index = 0;
                Node item;
                // The loop ends when item() returns null past the end, not by checking
                // getLength().
                while ((item = n.item(index)) != null) {
                    NamedNodeMap attributes = item.getAttributes();
                    Node idNode = attributes.getNamedItem("id");
                    if (idNode == null) {
                        idNode = attributes.getNamedItem("name");
                    }
                    if (idNode != null) {
                        String id = idNode.getNodeValue();
                        if (id != null && id.equals(name)) {
                            return item;
                        }
                    }
                    index++;
                }
                return null;
            }
        };
    }

    /**
     * Trivial implementation of an HTMLCollection backed dynamically by a List of Node objects.
     * This collection removes nodes that are not attached to a parent (documents excepted).
     * It also unwraps Node instances that have been wrapped by a NativeJavaObject, the Node is returned.
     * 
     * @param nodes The list to wrap
     * @return An HTMLCollection instance
     */
    public static HTMLCollection create(final List nodes) {
        // This collection changes the list it wraps. item() and namedItem() remove detached nodes,
        // so getLength() can shrink after either call.
        return new HTMLCollection() {
            private List n = nodes;

            public int getLength() {
                return n.size();
            }

            public Node item(int index) {
                Node item = null;
                // When a detached node is removed, the next node shifts into the same index and is
                // tried instead. For example, with [A detached, B], item(0) removes A, returns B,
                // and leaves a size of 1. If removals run off the end, null is returned.
                while (item == null && index < n.size()) {
                    Object o = n.get(index);
                    if (o instanceof NativeJavaObject) {
                        item = (Node) ((NativeJavaObject) o).unwrap();
                    } else {
                        item = (Node) o;
                    }
                    // A Document never has a parent, so it is exempt from the detached check.
                    if (item.getParentNode() == null && !(item instanceof Document)) {
                        item = null;
                        n.remove(index);
                        if (index >= n.size()) {
                            break;
                        }
                    }
                }
                return item;
            }

            public Node namedItem(String name) {
                Iterator i = n.iterator();
                while (i.hasNext()) {
                    Object o = i.next();
                    Node item = (o instanceof NativeJavaObject) ? (Node) ((NativeJavaObject) o).unwrap() : (Node) o;
                    if (item.getParentNode() == null && !(item instanceof Document)) {
                        // Removing through the iterator keeps the iteration valid while detached
                        // nodes are dropped.
                        i.remove();
                        continue;
                    }
                    NamedNodeMap attributes = item.getAttributes();
                    if (attributes == null) {
                        continue;
                    }
                    Node idNode = attributes.getNamedItem("id");
                    if (idNode == null) {
                        idNode = attributes.getNamedItem("name");
                    }
                    if (idNode != null) {
                        String id = idNode.getNodeValue();
                        if (id != null && id.equals(name)) {
                            return item;
                        }
                    }
                }
                return null;
            }
        };
    }

    /**
     * Hide constructor, this class is static.
     */
    private HTMLCollectionFactory() {
    }

}
