/*
 * Adapts a SAX DocumentHandler to an HTMLBuilder by passing every callback straight to the
 * builder, in the order the parser sends it. startDocument also wraps the builder's document in a
 * script Document and stores it on the frame. As a result, the frame's scripts can reach the page
 * while its elements are still arriving.
 */
package unnamed;

import com.jalvito.js.obj.Document;
import com.jalvito.js.obj.Frame;

import java.net.URL;

import org.apache.html.dom.HTMLBuilder;
import com.jalvito.dom.PageDocument;
import org.w3c.dom.html.HTMLDocument;
import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Forwards SAX events to an HTML builder and installs the
 * resulting document into a script frame.
 *
 */
public class HtmlDocumentHandler implements DocumentHandler 
{
	public Frame frame;
	public HTMLBuilder builder;
	public PageResource documentSource;
	
	public HtmlDocumentHandler(Frame win, HTMLBuilder b, PageResource src) 
	{
		frame = win;
		builder = b;
		documentSource = src;
	}
	
	public void setDocumentLocator(Locator locator) 
	{
		builder.setDocumentLocator(locator);
	}
	
	public void startDocument() throws SAXException 
	{
		builder.startDocument();
		
		// Fetched only after builder.startDocument has run for this parse.
		HTMLDocument rootDoc = builder.getHTMLDocument();
		URL url = documentSource.getUrl();
		
		// URL, referrer, cookie manager and listener are set only on a PageDocument. Any other
		// document is installed without them.
		if (rootDoc instanceof PageDocument) 
		{
			PageDocument impl = (PageDocument) rootDoc;
			// The referrer is taken from the source's base URL, while the document URL is the
			// source's own URL.
			impl.setReferrer(documentSource.getBaseUrl());
			impl.setURL(url);

			// Pass along the cookie manager
			impl.setCookieManager(HttpFetcher.getInstance());
			
			impl.setDocumentListener(frame.getJSProcessor());
		}

		Document dc = new Document(frame, rootDoc);
		// Stored under the name "document" with the frame as the owning scope, so frame scripts
		// resolve document to this wrapper.
		frame.put("document", frame, dc);
	}
	
	public void endDocument() throws SAXException 
	{
		builder.endDocument();
	}
	
	public void startElement(String name, AttributeList atts) throws SAXException 
	{
		builder.startElement(name, atts);
	}

	public void endElement(String name) throws SAXException 
	{
		builder.endElement(name);
	}

	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		builder.characters(ch, start, length);
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException 
	{
		builder.ignorableWhitespace(ch, start, length);
	}

	public void processingInstruction(String target, String data) throws SAXException 
	{
		builder.processingInstruction(target, data);
	}

}
