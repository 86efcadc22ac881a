/*
 * Document root that acts as its own document and parent, serves as the factory for the node types
 * of this package, and counts changes reported by notifyChanged. The create methods for elements,
 * attributes, processing instructions and entity references first check the name with
 * validateName; text, comment, CDATA and fragment creation take any data. The document element is
 * found by searching for HTML elements rather than read from a field.
 */
package com.jalvito.dom;

import org.w3c.dom.DOMConfiguration;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventException;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public class DocumentImpl extends ParentNode implements Document, EventTarget
{

	/**
	 * Incremented by notifyChanged and read by changes, so a caller can compare two readings to
	 * tell whether anything reported a change in between.
	 */
	public int changeCount;
	public DocumentTypeImpl doctype;
	public ElementImpl documentElement;

	public DocumentImpl()
	{
		// The document cannot pass itself to the super constructor, so it passes null and then
		// points its document field and parent at itself.
		super(null);
		super.document = this;
		setParent(this);
	}

	public Node adoptNode(Node source) throws DOMException {
		return null;
	}

	public void addEventListener(String type, EventListener listener, boolean useCapture)
	{
	}

	public void removeEventListener(String type, EventListener listener, boolean useCapture)
	{
	}

	public boolean dispatchEvent(Event evt) throws EventException
	{
		return false;
	}

	public int changes()
	{
		return changeCount;
	}

	public void notifyChanged()
	{
		changeCount++;
	}

	public String getNodeName()
	{
		return "#document";
	}
	
	public String getInputEncoding()
	{
		return null;
	}
	
	public String getXmlEncoding()
	{
		return null;
	}
	
	public boolean getXmlStandalone()
	{
		return false;
	}
	
	public void setXmlStandalone(boolean xmlStandalone) throws DOMException
	{
	}
	
	public String getXmlVersion()
	{
		return null;
	}
	
	public void setXmlVersion(String xmlVersion) throws DOMException
	{
	}
	
	public boolean getStrictErrorChecking()
	{
		return false;
	}
	
	public void setStrictErrorChecking(boolean strictErrorChecking)
	{
	}
	
	public String getDocumentURI()
	{
		return null;
	}
	
	public void setDocumentURI(String documentURI)
	{
	}
	
	public void normalizeDocument()
	{
		
	}
	
	public Node renameNode(Node n, String namespaceURI, String qualifiedName) throws DOMException
	{
		return null;
	}

	public short getNodeType()
	{
		return DOCUMENT_NODE;
	}

	public final Document getOwnerDocument()
	{
		return null;
	}

	/**
	 * The document reports no parent, although its internal parent field points at itself.
	 */
	public Node getParentNode()
	{
		return null;
	}

	public Node getNextSibling()
	{
		return null;
	}

	public Node getPreviousSibling()
	{
		return null;
	}

	public DocumentType getDoctype()
	{
		return null;
	}

	public DOMImplementation getImplementation()
	{
		return DOMImplementationImpl.getInstance();
	}

	public Element getDocumentElement()
	{
		// Takes the first node of the list getElementsByTagName builds for the name "HTML",
		// searched from this document.
		return (Element) getElementsByTagName("HTML").item(0);
	}

	public Element createElement(String tagName) throws DOMException
	{
		// The name is checked before the element exists, so a bad tag name creates nothing.
		validateName(tagName);
		return new ElementImpl(this, tagName);
	}

	public DocumentFragment createDocumentFragment()
	{
		return new DocumentFragmentImpl(this);
	}

	public Text createTextNode(String data)
	{
		return new TextImpl(this, data);
	}

	public Comment createComment(String data)
	{
		return new CommentImpl(this, data);
	}

	public CDATASection createCDATASection(String data) throws DOMException
	{
		return new CDATASectionImpl(this, data);
	}

	public ProcessingInstruction createProcessingInstruction(String target, String data) throws DOMException
	{
		validateName(target);
		return new ProcessingInstructionImpl(this, target, data);
	}

	public Attr createAttribute(String name) throws DOMException
	{
		validateName(name);
		return new AttrImpl(this, name);
	}

	public EntityReference createEntityReference(String name) throws DOMException
	{
		validateName(name);
		return new EntityReferenceImpl(this, name);
	}

	public NodeList getElementsByTagName(String tagname)
	{
		// Each call builds a new list object rooted at this document.
		return new DeepNodeListImpl(this, tagname);
	}

	/**
	 * Chosen over the Node overload whenever the argument's static type is NodeImpl.
	 */
	public Node importNode(NodeImpl importedNode, boolean deep)
	{
		return null;
	}

    public void validateName (String name) throws DOMException 
    {
		boolean valid = false;
		// Only the first character is checked: an empty name or "1abc" throws
		// INVALID_CHARACTER_ERR, while "_x" or ":a" pass.
		if (name.length() > 0) 
		{
	    	char c = name.charAt(0);
	    	if (Character.isLetter(c) || '_' == c || ':' == c) 
	    	{
	        	valid = true;
			}
		}
		if (!valid) 
		{
			throw new DOMException(DOMException.INVALID_CHARACTER_ERR, "Name has invalid character: " + name);
		}
    }

	public Node importNode(Node importedNode, boolean deep) throws DOMException {
		return null;
	}

	public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException {
		return null;
	}

	public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException {
		return null;
	}

	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
		return null;
	}

	public Element getElementById(String elementId) {
		return null;
	}

	public DOMConfiguration getDomConfig()
	{
		return null;
	}
}
