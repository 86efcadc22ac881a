package com.jalvito.dom;

import org.apache.html.dom.HTMLBuilder;
import org.apache.xerces.dom.ElementImpl;
import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/**
 * Builds a PageDocument from the parser's events. Unlike the stock builder, the document exists from
 * startDocument on, so the page's scripts see it while the page is parsed.
 */
public class PageBuilder extends HTMLBuilder
{
	private boolean rootPending;

	public void startDocument() throws SAXException
	{
		super.startDocument();
		_document = new PageDocument();
		rootPending = true;
	}

	public synchronized void startElement(String tagName, AttributeList attributes) throws SAXException
	{
		if (rootPending)
		{
			rootPending = false;
			_current = (ElementImpl) _document.getDocumentElement();
			if (tagName.equalsIgnoreCase(_current.getTagName()))
			{
				for (int i = 0; attributes != null && i < attributes.getLength(); i++)
				{
					_current.setAttribute(attributes.getName(i), attributes.getValue(i));
				}
				return;
			}
		}
		super.startElement(tagName, attributes);
	}
}
