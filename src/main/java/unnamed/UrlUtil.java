/*
 * Resolves link text against a base URL or a document's BASE element, and compares URLs while
 * ignoring the fragment and trailing separator characters.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLBaseElement;
import org.w3c.dom.html.HTMLDocument;

public class UrlUtil {

    private UrlUtil() {
    }

    public static URL resolve(URL base, String relativePath) throws MalformedURLException {
        // Empty text after normalizing and trimming returns base unchanged, which is null when
        // base is null.
        relativePath = XmlUtil.normalizeText(relativePath).trim();
        if (relativePath.length() == 0)
            return base;
        // A leading cgi-bin/ is made host-relative by prefixing a slash.
        if (relativePath.startsWith("cgi-bin/"))
            relativePath = (new StringBuffer("/")).append(relativePath).toString();
        if (base != null) {
            String path = base.getPath();
            for (; relativePath.startsWith("../") && relativePath.length() > 3; relativePath = relativePath.substring(3)) {
                int charPos = path.lastIndexOf('/');
                if (charPos >= 0)
                    path = path.substring(0, charPos);
            }
            // The rebuilt URL keeps only protocol, host, port and path, so the base's query and
            // fragment are dropped.
            URL full = new URL(base.getProtocol(), base.getHost(), base.getPort(), path);
            if (relativePath.startsWith("/"))
                full = new URL(full.getProtocol(), full.getHost(), full.getPort(), full.getPath());
            if (relativePath.startsWith("?") || relativePath.startsWith("#"))
                relativePath = (new StringBuffer(String.valueOf(path))).append(relativePath).toString();
            return new URL(full, relativePath);
        } else {
            // Without a base, the text must already be an absolute URL, or MalformedURLException
            // is thrown.
            return new URL(relativePath);
        }
    }

    public static URL resolveAgainstBase(HTMLDocument document, String relativePath) throws MalformedURLException {
        String docUrl = document.getURL();
        NodeList bases = document.getElementsByTagName("BASE");
        // Only the first BASE element counts, and only when its href is non-empty.
        if (bases.getLength() > 0) {
            HTMLBaseElement baseElem = (HTMLBaseElement)bases.item(0);
            String baseUrl = baseElem.getHref();
            if (baseUrl.length() > 0)
                docUrl = baseUrl;
        }
        if (docUrl.length() > 0)
            return resolve(new URL(docUrl), relativePath);
        else
            return new URL(relativePath);
    }

    public static boolean isSameDocument(URL url1, URL url2) {
        if (url1 == null || url2 == null)
            return false;
        else
            return stripFragment(url1.toString()).equals(stripFragment(url2.toString()));
    }

    private static String stripFragment(String urlString) {
        int hashPos = urlString.indexOf('#');
        if (hashPos >= 0)
            urlString = urlString.substring(0, hashPos);
label0:
        for (int i = urlString.length() - 1; i >= 0; i--) {
            char curr = urlString.charAt(i);
            switch (curr) {

                case 35: // '#'
                case 63: // '?'
                case 32: // ' '
                case 38: // '&'
                    continue;

                default:
                    urlString = urlString.substring(0, i + 1);
                    break label0;
            }
        }

        return urlString;
    }
}
