/*
 * Turns an HTML DOM tree into readable text and back into markup, and compares elements by what
 * they show. getVisibleText and getAlternateText recurse over children, skip nodes that
 * isIgnoredNode rejects, and join the pieces through appendText, which handles the spacing at each
 * join. isIgnoredNode depends on isVisible, which reads display settings up the ancestor chain.
 * outerHTML and innerHTML call each other to write markup, with text passed through escapeHTML.
 * elementsEqual builds on the text helpers, and everything is static apart from the shared
 * scratchDocument.
 */
package com.jalvito.dom.util;


import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.html.dom.HTMLDocumentImpl;
import org.mozilla.javascript.Scriptable;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLAreaElement;
import org.w3c.dom.html.HTMLBRElement;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLParagraphElement;
import org.w3c.dom.html.HTMLSelectElement;
import org.w3c.dom.html.HTMLStyleElement;
import org.w3c.dom.html.HTMLTableRowElement;

import unnamed.ScriptableNodes;
import unnamed.XmlUtil;

public class NodeUtils {
	public static final HTMLDocumentImpl scratchDocument = new HTMLDocumentImpl();
	/**
	 * Default ignore list for the one-argument text methods; through isIgnoredNode a STYLE element
	 * is skipped only while isVisible reports it visible.
	 */
	private static final Class[] ignoredClasses = { HTMLStyleElement.class };

	/**
	 * Only static helpers live here, so instances are not allowed.
	 */
	private NodeUtils() {
	}
	
	/**
	 * Depth-first in document order: every Text descendant (CDATA sections too, since they extend
	 * Text) is added to the caller's list, Text nodes are not descended into, and the starting
	 * node itself is never added; the list is appended to, so repeated calls accumulate.
	 */
	public static void getTextNodes(Node node, List textNodes) {
		NodeList children = node.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; i++) {
			Node child = children.item(i);
			if (child instanceof Text) {
				textNodes.add(child);
			} else {
				getTextNodes(child, textNodes);
			}
		}
	}
	
	public static List getTextNodes(Node node) {
		List textNodes = new ArrayList();
		getTextNodes(node, textNodes);
		return textNodes;
	}
	
	public static String getVisibleText(Node node) {
		return getVisibleText(node, ignoredClasses);
	}
	
	/**
	 * A Text start node seeds the buffer with its raw value. Each child then yields a piece: text
	 * nodes give their value, anchors their own text, non-hidden inputs their padded value, and
	 * selects their selected option. Any other child is recursed into with the same ignore list.
	 * BR and P add a space and a newline before their content so blocks do not run together. Every
	 * piece goes through appendText.
	 */
	public static String getVisibleText(Node node, Class[] ignored) {
		StringBuffer buffer = new StringBuffer();
		if (node instanceof Text) {
			buffer.append(node.getNodeValue());
		}
		NodeList children = node.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; i++) {
			Node child = children.item(i);
			if (isIgnoredNode(child, ignored)) {
				continue;
			}
			String text = "";
			if (child instanceof Text) {
				text = child.getNodeValue();
			} else if (child instanceof HTMLAnchorElement) {
				// getAnchorText recurses with the default ignore list, not the caller's.
				text = getAnchorText((HTMLAnchorElement) child);
			} else if (child instanceof HTMLInputElement) {
				HTMLInputElement input = (HTMLInputElement) child;
				if (!input.getType().toLowerCase().equals("hidden")) {
					// The padding gives appendText boundary characters to test at both ends of the
					// value.
					text = " " + input.getValue() + " ";
				}
			} else if (child instanceof HTMLSelectElement) {
				HTMLCollection options = ((HTMLSelectElement) child).getOptions();
				int optLength = options.getLength();
				// Only the first selected option counts; with none selected the text stays empty
				// and appendText adds nothing.
				for (int j = 0; j < optLength; j++) {
					HTMLOptionElement option = (HTMLOptionElement) options.item(j);
					if (option.getSelected()) {
						text = getVisibleText(option);
						if (text.length() == 0) {
							text = " " + option.getValue() + " ";
						}
						break;
					}
				}
			} else {
				if (child instanceof HTMLBRElement || child instanceof HTMLParagraphElement) {
					buffer.append(' ');
					buffer.append('\n');
				} else {
					String nodeName = child.getNodeName();
					// Names are compared in uppercase as the HTML DOM reports them; a space before
					// these inline tags keeps their words apart from the preceding text.
					if (nodeName.equals("B") || nodeName.equals("I") || nodeName.equals("U") || nodeName.equals("EM")) {
						buffer.append(' ');
					}
				}
				text = getVisibleText(child, ignored);
			}			
			appendText(text, buffer);
		}
		return buffer.toString();
	}
		
	public static String getAlternateText(Node node) {
		return getAlternateText(node, ignoredClasses);
	}
	
	/**
	 * Mirrors getVisibleText but gathers image alt or title text instead. Text children fall into
	 * the recursive branch and return empty because they have neither children nor image type.
	 * Anchors give their images' text, with the src base name as a fallback.
	 */
	public static String getAlternateText(Node node, Class[] ignored) {
		StringBuffer buffer = new StringBuffer();
		if (node instanceof HTMLImageElement) {
			buffer.append(getImageAltOrTitle((HTMLImageElement) node));
		}
		NodeList children = node.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; i++) {
			Node child = children.item(i);
			if (isIgnoredNode(child, ignored)) {
				continue;
			}
			String text = "";
			if (child instanceof HTMLImageElement) {
				text = getImageAltOrTitle((HTMLImageElement) child);
			} else if (child instanceof HTMLAnchorElement) {
				text = getAnchorImageText((HTMLAnchorElement) child);
			} else {
				if (child instanceof HTMLBRElement || child instanceof HTMLParagraphElement) {
					buffer.append(' ');
					buffer.append('\n');
				} else {
					String nodeName = child.getNodeName();
					if (nodeName.equals("B") || nodeName.equals("I") || nodeName.equals("U") || nodeName.equals("EM")) {
						buffer.append(' ');
					}
				}
				text = getAlternateText(child, ignored);
			}
			appendText(text, buffer);
		}
		return buffer.toString();
	}
		
	/**
	 * Walks up the ancestors. The first node that is not an HTMLElement (the document, or null
	 * past a detached root) ends the walk as visible. A node with a script object is checked
	 * through its display property, any other through its style attribute.
	 */
	public static boolean isVisible(Node node) {
		if (!(node instanceof HTMLElement)) {
			return true;
		}
		Scriptable scriptable = ScriptableNodes.getWrapper(node);
		if (scriptable != null) {
				// The wrapper's display property decides when the node has a script object.
				Object display = scriptable.get("display", scriptable);
				if (display.equals("none")) {
					return false;
				}
		} else {
				String styleText = ((HTMLElement) node).getAttribute("style");
				// Example: "color:red; display: none" finds "display:" at 11, moves the index to
				// 19, and " none" trimmed starts with "none", so the node is hidden; "display
				// :none" is not matched, and the bound check skips a style ending in "display:".
				int index = styleText.indexOf("display:");
				if (index >= 0 && (index += 8) < styleText.length()) {
					if (styleText.substring(index).trim().startsWith("none")) {
						return false;
					}
				}				
		}
		return isVisible(node.getParentNode());
	}
	
	/**
	 * getElementsByTagName searches descendants only, so the element's own tag does not count;
	 * non-HTML elements always give false.
	 */
	public static boolean containsElement(Node node, String name) {
		if (node instanceof HTMLElement) {
			NodeList list = ((HTMLElement) node).getElementsByTagName(name);
			return (list.item(0) != null);
		}
		return false;
	}
	
	/**
	 * Unlike the DOM method, ignored subtrees are neither matched nor searched, and matching is on
	 * the exact, case-sensitive node name; results come in document order.
	 */
	public static List getElementsByTagName(Node node, String name, Class[] ignored) {
		return collectElementsByTagName(node, name, ignored, new LinkedList());
	}
	
	private static List collectElementsByTagName(Node node, String name, Class[] ignored, List collection) {
		NodeList children = node.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; i++) {
			Node child = children.item(i);
			if (isIgnoredNode(child, ignored)) {
				continue;
			}
			if (child.getNodeName().equals(name)) {
				collection.add(child);
			}
			collectElementsByTagName(child, name, ignored, collection);
		}
		return collection;
	}
	
	/**
	 * A node is ignored only when it is an instance of a listed class and isVisible returns true
	 * for it; an empty array ignores nothing. Each visibility check walks up to the root.
	 */
	private static boolean isIgnoredNode(Node node, Class[] ignored) {
		for (int j = 0; j < ignored.length; j++) {
			if (ignored[j].isInstance(node) && isVisible(node)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Joins a piece onto the buffer with at most single spaces at the seam. The leading and
	 * trailing checks use the original string, while the normalized copy is what gets appended. A
	 * piece that normalizes to empty adds one space, unless the buffer already ends in a
	 * separator. Empty input changes nothing.
	 */
	private static void appendText(String s, StringBuffer buffer) {
		if (s.length() == 0) {
			return;
		}
		int bufferLength = buffer.length();
		boolean endedWithSpace = false;
		if (bufferLength > 0) {
			char endChar = buffer.charAt(bufferLength - 1);
			endedWithSpace = XmlUtil.isSeparator(endChar);
		}
		String s2 = XmlUtil.normalizeText(s);
		if (s2.length() > 0) {
			char c = s.charAt(0);
			if (!endedWithSpace && XmlUtil.isSeparator(c)) {
				buffer.append(' ');
			}
			buffer.append(s2);
			c = s.charAt(s.length() - 1);
			if (XmlUtil.isSeparator(c)) {
				buffer.append(' ');
			}
		} else if (!endedWithSpace) {
			buffer.append(' ');
		}
	}
	
	public static String getAnchorText(HTMLAnchorElement anchor) {
		return getVisibleText(anchor);
	}
	
	/**
	 * For each IMG descendant, takes alt, then title, then the base name of src, and joins them
	 * with single spaces, trimming the trailing one; no images gives an empty string.
	 */
	public static String getAnchorImageText(HTMLAnchorElement anchor) {
		NodeList images = anchor.getElementsByTagName("IMG");
		StringBuffer buffer = new StringBuffer();
		int imgLength = images.getLength();
		for(int i = 0; i < imgLength; i++) {
			HTMLImageElement image = (HTMLImageElement) images.item(i);
			String text = getImageAltOrTitle(image);
			if (text.length() == 0) {
				text = XmlUtil.getBaseName(image.getSrc());
			}
			buffer.append(text).append(' ');
		}
		return buffer.toString().trim();
	}
	
	/**
	 * Title is used only when alt is empty after trimming.
	 */
	private static String getImageAltOrTitle(HTMLImageElement image) {
		String text = image.getAlt().trim();
		if (text.length() == 0) {
			text = image.getTitle().trim();
		}
		return text;
	}
	
	/**
	 * Checks the node itself first, then its ancestors, and returns null past the root; the
	 * starting node must not be null because getParentNode is called on it.
	 */
	public static HTMLFormElement getEnclosingForm(Node node) {
		do {
			if (node instanceof HTMLFormElement) {
				return (HTMLFormElement) node;
			}
			node = node.getParentNode();
		} while (node != null);
		return null;
	}
	
	/**
	 * Starts from the parent and returns null when no select encloses the option.
	 */
	public static HTMLSelectElement getEnclosingSelect(HTMLOptionElement option) {
		Node node = option.getParentNode();
		while (node != null && !(node instanceof HTMLSelectElement)) {
			node = node.getParentNode();
		}
		return (node != null) ? (HTMLSelectElement) node : null;
	}
	
	/**
	 * Writes the start tag with every attribute double-quoted and escaped, then the inner markup,
	 * then an end tag and newline; every element gets an end tag, including ones like BR.
	 */
	public static String outerHTML(Element element) {
		StringBuffer buffer = new StringBuffer("<");
		buffer.append(element.getTagName());
		//add attribs
		NamedNodeMap nodeMap = element.getAttributes();
		for (int i = 0; i < nodeMap.getLength(); i++) {
			Node attrNode = nodeMap.item(i);
			buffer.append(' ');
			buffer.append(attrNode.getNodeName()).append("=\"");
			buffer.append(escapeHTML(attrNode.getNodeValue(), true)).append('"');
		}
		buffer.append('>');
		//add inner html
		buffer.append(innerHTML(element)); 
		//add end tag
		buffer.append("</").append(element.getTagName()).append(">\n");
		return buffer.toString();
	}
	
	public static String innerHTML(Element element) {
		StringBuffer buffer = new StringBuffer();
		NodeList children = element.getChildNodes();
		// With no direct BASE child, a BASE pointing at the document URL is prepended, so relative
		// links in the copied markup still resolve against the page; the owner document must be an
		// HTMLDocument for the cast.
		if (element.getTagName().equals("HEAD")) {
			boolean hasBase = false;
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child instanceof Element && ((Element) child).getTagName().equals("BASE")) {
					hasBase = true;
				}
			}
			if (!hasBase) {
				HTMLDocument doc = (HTMLDocument) element.getOwnerDocument();
				buffer.append("<BASE href=\"").append(doc.getURL()).append("\" />");
			}
		}
		int length = children.getLength();
		for (int i = 0; i < length; i++) {
			Node child = children.item(i);
			// Children that are neither elements nor text, such as comments, are dropped.
			if (child instanceof Element) {
				buffer.append(outerHTML((Element) child));
			} else if (child instanceof Text) {
				String value = ((Text) child).getNodeValue();
				String tagName = element.getTagName();
				// SCRIPT and STYLE bodies are written raw because browsers do not decode entities
				// there, and escaping would change the code.
				if (tagName.equals("SCRIPT") || tagName.equals("STYLE")) {
					buffer.append(value);
				} else {
					buffer.append(escapeHTML(value, false));
				}
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Works one character at a time, so an existing "&amp;" becomes "&amp;amp;"; quotes are
	 * escaped only in attributes because outerHTML delimits values with double quotes.
	 */
	private static String escapeHTML(String s, boolean inAttribute) {
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&') {
				out.append("&amp;");
			} else if (c == '<') {
				out.append("&lt;");
			} else if (c == '>') {
				out.append("&gt;");
			} else if (c == '"' && inAttribute) {
				out.append("&quot;");
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * Elements must share a runtime class; then anchors compare visible text and areas compare
	 * alt, both ignoring case, while rows use equals. Options and inputs compare visible text of
	 * their children ignoring case, and any other type is equal by class alone.
	 */
	public static boolean elementsEqual(HTMLElement lhs, HTMLElement rhs) {
		if (!lhs.getClass().equals(rhs.getClass())) {
			return false;
		}
		if (lhs instanceof HTMLAnchorElement) {
			String lhsText = NodeUtils.getAnchorText((HTMLAnchorElement) lhs);
			String rhsText = NodeUtils.getAnchorText((HTMLAnchorElement) rhs);
			if (!lhsText.equalsIgnoreCase(rhsText)) {
				return false;
			}
		} else if (lhs instanceof HTMLAreaElement) {
			String lhsText = ((HTMLAreaElement) lhs).getAlt();
			String rhsText = ((HTMLAreaElement) rhs).getAlt();
			if (!lhsText.equalsIgnoreCase(rhsText)) {
				return false;
			}
		} else if (lhs instanceof HTMLTableRowElement) {
			return lhs.equals(rhs);
		} else if (lhs instanceof HTMLOptionElement || lhs instanceof HTMLInputElement) {
			String lhsText = NodeUtils.getVisibleText(lhs);
			String rhsText = NodeUtils.getVisibleText(rhs);
			if (!lhsText.equalsIgnoreCase(rhsText)) {
				return false;
			}
		} else if (lhs instanceof HTMLFormElement) {
			// The action is compared case-sensitively, unlike the text checks; the form contents
			// are then compared with equals.
			String lhsText = ((HTMLFormElement) lhs).getAction();
			String rhsText = ((HTMLFormElement) rhs).getAction();
			if (!lhsText.equals(rhsText)) {
				return false;
			}
			Object lhsContent = HTMLFormUtils.getFormContent((HTMLFormElement) lhs, null);
			Object rhsContent = HTMLFormUtils.getFormContent((HTMLFormElement) rhs, null);
			if (!lhsContent.equals(rhsContent)) {
				return false;
			}
		}
		return true;
	}
}
