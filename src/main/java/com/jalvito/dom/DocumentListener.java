/*
 * Callbacks for objects following an HTML document: its output stream opening, text written to it,
 * its closing, and form submission.
 */
package com.jalvito.dom;

import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLFormElement;

public interface DocumentListener
{
    public void streamOpened (HTMLDocument document);

    public void streamClosed (HTMLDocument document);

    public void wrote (HTMLDocument document, String str);

	public void formSubmitted(HTMLFormElement e);
}
