package com.jalvito.dom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The descendant elements of a node whose name is the given tag, or all of them for "*", in document order. The
 * list is live: it is walked again when the document has changed.
 */
public class DeepNodeListImpl implements NodeList
{
	private final NodeImpl root;
	private final String tagName;
	private final List nodes = new ArrayList();
	private int changes = -1;

	public DeepNodeListImpl(NodeImpl root, String tagName)
	{
		this.root = root;
		this.tagName = tagName;
	}

	private void refresh()
	{
		if (changes == root.changes())
		{
			return;
		}
		nodes.clear();
		collect(root);
		changes = root.changes();
	}

	private void collect(Node node)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE
				&& (tagName.equals("*") || tagName.equals(child.getNodeName())))
			{
				nodes.add(child);
			}
			collect(child);
		}
	}

	public Node item(int index)
	{
		refresh();
		return index >= 0 && index < nodes.size() ? (Node) nodes.get(index) : null;
	}

	public int getLength()
	{
		refresh();
		return nodes.size();
	}
}
