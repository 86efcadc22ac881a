/*
 * Bridges NekoHTML's XNI filter events to a SAX 1 DocumentHandler, sending each event to the
 * handler and then to the next filter in the chain. A NOFRAMES start tag turns on skipping until
 * its end tag. While skipping, no text, comment, whitespace or processing instruction reaches the
 * handler or the chain, and no element reaches the handler. The afterText flag lets a lone
 * whitespace character after markup be dropped. SAXExceptions from the handler are printed and
 * swallowed so parsing goes on.
 */
package unnamed;

import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;
import org.cyberneko.html.filters.DefaultFilter;
import org.xml.sax.DocumentHandler;
import org.xml.sax.SAXException;

/**
 * Forwards NekoHTML filter events to a SAX <code>DocumentHandler</code>,
 * skipping everything inside NOFRAMES elements.
 */
public class HtmlToSaxFilter extends DefaultFilter {

    private DocumentHandler handler;
    /**
     * Raw name of the NOFRAMES tag that began skipping, matched against end tags ignoring case;
     * null when not skipping.
     */
    private String skippedTag;
    private boolean skipping;
    /**
     * True after text or ignorable whitespace, false after any markup, comment, processing
     * instruction or document boundary.
     */
    private boolean afterText;

    public HtmlToSaxFilter(DocumentHandler handler) {
        this.handler = handler;
        skipping = false;
        afterText = false;
    }

    public void characters(XMLString xmlString, Augmentations augs)
                throws XNIException {
        if (skipping) { return; }

        try {
            int leadingSpace = XmlUtil.leadingWhitespace(
                xmlString.ch, xmlString.offset, xmlString.length);
            // When XmlUtil.leadingWhitespace returns more than 1, offset and length move together
            // so one leading character stays, e.g. a result of 3 advances the offset by 2 and
            // shrinks the length by 2; the XMLString is changed in place, so the next filter sees
            // the trimmed text too.
            if (leadingSpace > 1) {
                xmlString.offset += (leadingSpace - 1);
                xmlString.length -= (leadingSpace - 1);
            }
            xmlString.length =
                XmlUtil.trimmedLength(xmlString.ch, xmlString.offset,
                                      xmlString.length);
            // a lone whitespace character right after markup is dropped
            if (!afterText && (xmlString.length == 1)
                                && XmlUtil.isWhitespace(
                                        xmlString.ch[xmlString.offset])) {
                // Returning here also skips super.characters and leaves afterText false, so the
                // dropped character never reaches the next filter.
                return;
            }
            handler.characters(
                xmlString.ch, xmlString.offset, xmlString.length);
        } catch (SAXException ex) {
            ex.printStackTrace();
        }
        afterText = true;
        super.characters(xmlString, augs);
    }

    public void comment(XMLString xmlString, Augmentations augs)
                throws XNIException {
        if (skipping) { return; }
        afterText = false;
        super.comment(xmlString, augs);
    }

    public void emptyElement(QName qName, XMLAttributes xmlAttributes,
                             Augmentations augs)
                throws XNIException {
        // An empty element reaches the handler as a start followed by an end, so an empty NOFRAMES
        // opens and closes skipping at once.
        sendStartElement(qName, xmlAttributes);
        sendEndElement(qName);
        afterText = false;
        super.emptyElement(qName, xmlAttributes, augs);
    }

    public void endDocument(Augmentations augs) throws XNIException {
        try {
            handler.endDocument();
        } catch (SAXException ex) {
            ex.printStackTrace();
        }
        afterText = false;
        super.endDocument(augs);
    }

    public void endElement(QName qName, Augmentations augs)
                throws XNIException {
        sendEndElement(qName);
        super.endElement(qName, augs);
        afterText = false;
    }

    public void ignorableWhitespace(XMLString xmlString, Augmentations augs)
                throws XNIException {
        if (skipping) { return; }
        try {
            handler.ignorableWhitespace(
                xmlString.ch, xmlString.offset, xmlString.length);
        } catch (SAXException ex) {
            ex.printStackTrace();
        }
        afterText = true;
        super.ignorableWhitespace(xmlString, augs);
    }

    public void processingInstruction(String s, XMLString xmlString,
                                      Augmentations augs)
                throws XNIException {
        if (skipping) { return; }
        try {
            handler.processingInstruction(s, xmlString.toString());
        } catch (SAXException ex) {
            ex.printStackTrace();
        }
        afterText = false;
        super.processingInstruction(s, xmlString, augs);
    }

    public void startDocument(XMLLocator xmlLocator, String s,
                              NamespaceContext namespaceContext,
                              Augmentations augs)
                throws XNIException {
        try {
            // The locator goes in wrapped in a LocatorCopy and before startDocument, the order SAX
            // expects for setDocumentLocator.
            handler.setDocumentLocator(new LocatorCopy(xmlLocator));
            handler.startDocument();
        } catch (SAXException ex) { ex.printStackTrace(); }
        afterText = false;
        super.startDocument(xmlLocator, s, namespaceContext, augs);
    }

    public void startElement(QName qName, XMLAttributes xmlAttributes,
                             Augmentations augs)
                throws XNIException {
        sendStartElement(qName, xmlAttributes);
        afterText = false;
        super.startElement(qName, xmlAttributes, augs);
    }

    /**
     * While skipping, only an end tag whose raw name equals skippedTag ignoring case is acted on:
     * it ends skipping without being forwarded, so the NOFRAMES end tag itself stays hidden from
     * the handler.
     */
    private void sendEndElement(QName qName) {
        if (skipping) {
            // end the skipping if this is the tag
            if (qName.rawname.equalsIgnoreCase(skippedTag)) {
                skipping = false;
                skippedTag = null;
            }
            return;
        }
        try {
            handler.endElement(qName.rawname);
        } catch (SAXException ex) {
            ex.printStackTrace();
        }
    }

    private void sendStartElement(QName qName, XMLAttributes xmlAttributes) {
        if (skipping) { return; }

        // The NOFRAMES start tag is withheld from the handler; start tags seen while already
        // skipping return above, so a nested NOFRAMES leaves skippedTag unchanged.
        if (isNoframesTag(qName)) {
            skipping = true;
            skippedTag = qName.rawname;
            return;
        }

        int numAtts = xmlAttributes.getLength();
        // The array keeps one slot per XNI attribute so indexes line up; a slot whose name is null
        // or empty stays null, and a null value becomes an empty string.
        HtmlAttribute[] attributes = new HtmlAttribute[numAtts];
        for (int i=0; i < numAtts; ++i) {
            String tag = xmlAttributes.getQName(i);
            if (tag == null || tag.length() <= 0) {
                // attributes without a name stay unset
                continue;
            }
            String value = xmlAttributes.getValue(i);
            if (value == null) {
                value = "";
            }
            attributes[i] = new HtmlAttribute(tag, value);
        }
        try {
            handler.startElement(
                qName.rawname, new AttributeListAdapter(attributes));
        } catch (SAXException ex) {
            ex.printStackTrace();
        }
    }

    private boolean isNoframesTag(QName qName) {
        if (qName.rawname.toUpperCase().equals("NOFRAMES")) {
            return true;
        }
        return false;
    }
}
