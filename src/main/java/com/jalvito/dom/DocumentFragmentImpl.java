/*
 * Parent node used as a document fragment, reporting the fragment node type and the fixed name
 * "#document-fragment".
 */
package com.jalvito.dom;

import org.w3c.dom.DocumentFragment;

public class DocumentFragmentImpl extends ParentNode implements DocumentFragment {

    public DocumentFragmentImpl (DocumentImpl document)
    {
		super (document);
    }

    public short getNodeType ()
    {
		return DOCUMENT_FRAGMENT_NODE;
    }

    public String getNodeName ()
    {
		return "#document-fragment";
    }

}
