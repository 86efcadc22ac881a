package unnamed;

import com.jalvito.dom.util.NodeListFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class NodeFilter implements Handler2 {

	static public final NodeList EMPTY = NodeListFactory.create(Collections.EMPTY_LIST);
	public boolean skipAll;

	/** Returns a list of nodes that will pass the filter */
	public NodeList filter(NodeList nodes) {

		// Every node is still passed to accept when skipAll is set. No list is built then, and the
		// shared EMPTY list is returned.
		List list = skipAll ? null : new ArrayList();
		for (int i = 0, l = nodes.getLength(); i < l; i++) {
			final Node item = nodes.item(i);
			final boolean result = accept(item);
			// Accepted nodes keep their original order.
			if (!skipAll && result) list.add(item);
		}
		return skipAll ? EMPTY : NodeListFactory.create(list);

	}

	public abstract boolean accept(Node node);

	public boolean isSkipAll() {
		return skipAll;
	}

	public abstract String getTagName2();

}
