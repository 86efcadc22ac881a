/*
 * Parses HTML with NekoHTML and feeds the result to a SAX DocumentHandler through three filters in
 * order: a script tag filter, a tag balancer, then an adapter wrapping the handler. The first
 * parse method only takes a page's URL, text and encoding and passes them to the second.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.apache.xerces.xni.parser.XMLDocumentFilter;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.cyberneko.html.HTMLConfiguration;
import org.cyberneko.html.HTMLTagBalancer;
import org.xml.sax.DocumentHandler;

public class NekoHtmlParser {
	private static final String BALANCE_TAGS_FEATURE =
		"http://cyberneko.org/html/features/balance-tags";
	
	private static final String FILTERS_PROPERTY =
		"http://cyberneko.org/html/properties/filters";
	
	private static final String NAMESPACES_FEATURE =
		"http://xml.org/sax/features/namespaces";

	private NekoHtmlParser() {
		super();
	}
	
	public static void parse(ExportResult page, ScriptSource fetcher,
			DocumentHandler docHandler) throws IOException {
		String systemId = page.getDocument().getUrl().toString();
		Reader inputReader = new StringReader(page.getText());
		String encoding = page.getDocument().getEncoding();
		parse(systemId, inputReader, encoding, fetcher, docHandler);
	}

	public static void parse(String systemId, Reader inputReader,
			String encoding, ScriptSource fetcher,
			DocumentHandler docHandler) throws IOException {
		HTMLConfiguration parser = new HTMLConfiguration();
		HtmlToSaxFilter filter = new HtmlToSaxFilter(docHandler);
		// Built-in balancing is switched off because an explicit HTMLTagBalancer runs in the
		// chain, placed after the script filter.
		parser.setFeature(BALANCE_TAGS_FEATURE, false);
		HTMLTagBalancer tagBalancer = new HTMLTagBalancer();
		ScriptTagFilter2 scriptFilter;
		// Without a fetcher the ScriptTagFilter subtype fills the same slot.
		if (fetcher != null)
			scriptFilter = new ScriptTagFilter2(parser, fetcher);
		else
			scriptFilter = new ScriptTagFilter(parser);
		parser.setProperty(FILTERS_PROPERTY, new XMLDocumentFilter[] {
				scriptFilter, tagBalancer, filter});
		// Namespace processing is switched off, so element names reach the handler unprocessed.
		parser.setFeature(NAMESPACES_FEATURE, false);
		
		// The reader supplies the characters, and the encoding is passed along with it.
		XMLInputSource input = new XMLInputSource(null, systemId, null,
				inputReader, encoding);
		parser.parse(input);
	}
}
