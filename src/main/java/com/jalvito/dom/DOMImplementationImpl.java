/*
 * Single shared DOM implementation object that reports support only for the XML and HTML features
 * at version 1.0 or with no version.
 */
package com.jalvito.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

public class DOMImplementationImpl implements DOMImplementation
{
    /**
     * Created once when the class loads; getInstance always hands back this object.
     */
    private static final DOMImplementationImpl instance = new DOMImplementationImpl();

    public static DOMImplementationImpl getInstance () { return instance; }

    public boolean hasFeature (String feature, String version)
    {
		// Feature names are compared case-sensitively and must not be null: "xml" gives false, and
		// hasFeature("HTML", "2.0") gives false while ("HTML", null) gives true.
		if (!feature.equals("XML") && !feature.equals("HTML"))
			return false;
		if (version == null || version.equals("") || version.equals("1.0"))
			return true;
		return false;
    }
    
	/* (non-Javadoc)
	 * @see org.w3c.dom.DOMImplementation#createDocumentType(java.lang.String, java.lang.String, java.lang.String)
	 */
	public DocumentType createDocumentType(String qualifiedName, String publicId, String systemId) throws DOMException {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.w3c.dom.DOMImplementation#createDocument(java.lang.String, java.lang.String, org.w3c.dom.DocumentType)
	 */
	public Document createDocument(String namespaceURI, String qualifiedName, DocumentType doctype) throws DOMException {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.w3c.dom.DOMImplementation#getFeature(java.lang.String, java.lang.String)
	 */
	public Object getFeature(String feature, String version) {
		return null;
	}
}
