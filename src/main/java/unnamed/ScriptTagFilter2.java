/*
 * Handles SCRIPT and NOSCRIPT as the NekoHTML parser emits events. startDocument resets the
 * per-document state. A matching SCRIPT start either records its src or opens scriptBuffer, and
 * character and comment events are captured while scriptBuffer exists. The SCRIPT end hands the
 * code or URL to loadInline or loadExternal. Both pass script output to pushSource, which puts it
 * on the parser configuration so it is parsed as further input. Element names are compared exactly
 * against the uppercase "SCRIPT" and "NOSCRIPT".
 */
package unnamed;

import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLDocumentHandler;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.cyberneko.html.HTMLConfiguration;
import org.cyberneko.html.filters.DefaultFilter;

/**
 * Filter that takes SCRIPT elements out of the event stream. It runs inline code or fetches
 * external code through ScriptSource, then feeds any output back into the parser as a new input
 * source. Everything inside NOSCRIPT is dropped.
 */
public class ScriptTagFilter2 extends DefaultFilter implements XMLDocumentHandler {

	private HTMLConfiguration config;
	private ScriptSource scriptSource;
	/**
	 * Non-null only between the start and end of an inline script; characters and comment test it
	 * to decide whether to capture or forward text.
	 */
	private StringBuffer scriptBuffer;
	private String scriptSrc;
	private boolean inScript;
	/**
	 * System id of the current document, used to resolve relative src values and to prefix
	 * generated ids.
	 */
	private String baseId;
	/**
	 * Numbers inline script outputs within one document; startDocument resets it.
	 */
	private int scriptCount;
	private boolean inNoscript;
	
	public ScriptTagFilter2(HTMLConfiguration config, ScriptSource scriptSource) {
		this.config = config;
		this.scriptSource = scriptSource;
	}

	public void startDocument(
		XMLLocator locator,
		String encoding,
		NamespaceContext nscontext,
		Augmentations augs)
		throws XNIException {

		scriptBuffer = null;
		inScript = false;
		inNoscript = false;
		scriptCount = 0;
		baseId = null;
		if (locator != null) {
			baseId = locator.getLiteralSystemId();
		}
		super.startDocument(locator, encoding, nscontext, augs);
	}  

	public void startElement(QName name, XMLAttributes attrs, Augmentations augs) throws XNIException {
		// Inside NOSCRIPT every start is dropped, including a nested NOSCRIPT, so the first
		// NOSCRIPT end clears the flag.
		if (inNoscript) {return;}
		if (name.rawname.equals("NOSCRIPT")) {
			inNoscript = true;
			return;
		}
		if (isScriptTag(name, attrs)) {
			inScript = true;
			scriptSrc = attrs.getValue("src");
			// With a src attribute no buffer is opened, so any text inside the element is
			// forwarded downstream.
			if (scriptSrc == null) {
				scriptBuffer = new StringBuffer();
			}
		}
		else {
			super.startElement(name, attrs, augs);
		}
	}

	public void endElement(QName name, Augmentations augs) throws XNIException {
		// Tested before inNoscript so the closing tag can clear the flag; NOSCRIPT tags themselves
		// are never forwarded.
		if (name.rawname.equals("NOSCRIPT")) {
			inNoscript = false;
			return;
		}
		if (inNoscript) {return;}
		// inScript sends the end of a SCRIPT that isScriptTag rejected downstream, just as its
		// start was.
		if (name.rawname.equals("SCRIPT") && inScript) {
			inScript = false;
			if (scriptBuffer != null) {
				String source = scriptBuffer.toString();
				// Cleared before loading so text from the pushed source is forwarded instead of
				// appended to this script.
				scriptBuffer = null;
				loadInline(source);
			}
			else if (scriptSrc != null) {
				String s = scriptSrc;
				// Cleared before loading for the same reason, so a later SCRIPT end does not
				// reload this URL.
				scriptSrc = null;
				loadExternal(s);
			}
		}
		else {
			super.endElement(name, augs);
		}
	}

	public void emptyElement(QName name, XMLAttributes attrs, Augmentations augs) throws XNIException {
		if (inNoscript) {return;}
		// A self-closing SCRIPT without src is dropped and nothing runs.
		if (isScriptTag(name, attrs)) {
			String src = attrs.getValue("src");
			if (src != null) {
				loadExternal(src);
			}				
		}
		else {
			super.emptyElement(name, attrs, augs);
		}
	}

	public void characters(XMLString text, Augmentations augs) throws XNIException {
		if (inNoscript) {return;}
		if (scriptBuffer != null) {
			scriptBuffer.append(text.ch, text.offset, text.length);
		}
		else {
			super.characters(text, augs);
		}
	}

	public void comment(XMLString text, Augmentations augs) throws XNIException {
		if (inNoscript) {return;}
		// Comments inside an inline script become part of its source.
		if (scriptBuffer != null) {
			scriptBuffer.append(text.ch, text.offset, text.length);
		}
		else {
			super.comment(text, augs);
		}
	}

	/**
	 * Missing type or language attributes are accepted. When present, type must equal
	 * getScriptType() ignoring case, and language must start with getScriptLanguage() ignoring case.
	 */
	public boolean isScriptTag(QName name, XMLAttributes attrs) {
		if (
			(name.rawname.equals("SCRIPT") == false)
			|| (attrs == null)	
		) {
			return false;
		}
		String type = attrs.getValue("type");
		String language = attrs.getValue("language");
		if ((type != null) && (type.equalsIgnoreCase(scriptSource.getScriptType()) == false)) {
			return false;
		}
		if ((language != null) && (language.toLowerCase().startsWith(scriptSource.getScriptLanguage().toLowerCase()) == false)) {
			return false;	
		}
		return true;
	}

	public void loadExternal(String filespec) {
		URL url;
		try {
			// Without a base id, filespec must be an absolute URL; a malformed URL prints a stack
			// trace and the script is skipped.
			if (baseId == null) {
				url = new URL(filespec);
			}
			else {
				url = UrlUtil.resolve(new URL(baseId), filespec);
			}
		}
		catch(MalformedURLException ex) {
			ex.printStackTrace();
			return;
		}
		
		StringBuffer buffer = new StringBuffer();
		scriptSource.fetch(url, buffer);
		// Empty output pushes nothing.
		if (buffer.length() > 0) {
			pushSource(url.toString(), buffer);
		}
	}

	public void loadInline(String script) {
		StringBuffer buffer = new StringBuffer();
		scriptSource.fetch(script, buffer);
		if (buffer.length() > 0) {
			String prefix;
			if (baseId == null) {
				prefix = "";
			}
			else {
				// With baseId "page.html" the ids are "page.html_script1", "page.html_script2" and
				// so on; without one, "script1".
				prefix = baseId + "_";
			}
			++scriptCount;
			pushSource(prefix+"script"+scriptCount, buffer);
		}
	}

	private void pushSource(String systemId, StringBuffer buffer) {
		StringReader src = new StringReader(buffer.toString());
		XMLInputSource x = new XMLInputSource(null, systemId, null, src, "US-ASCII");
		config.pushInputSource(x);
	}
}
