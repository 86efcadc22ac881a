package unnamed;

import java.net.URL;

/**
 * Simple value object describing a loaded document: its URLs, encoding,
 * MIME type and any failure.
 */
public class PageResource {
	/**
	 * The current URL of the document; starts out the same as originalUrl.
	 */
	public URL url;

	/**
	 * The first requested URL. setUrl leaves it alone; only setOriginalUrl changes it.
	 */
	public URL originalUrl;

	/**
	 * The document character encoding.
	 */
	public String encoding = "ISO-8859-1";

	/**
	 * The document MIME type.
	 */
	public String mimeType = "text/html";

	/**
	 * null, or the error if loading this page failed
	 */
	public Throwable failure;

	/**
	 * The default URL to use when resolving relative URLs encountered in the
	 * document.
	 */
	public URL baseUrl;

	/**
	 * Initialize with a given URL.
	 * 
	 * @param url
	 *            the URL that will be loaded.
	 * @param base
	 *            the base URL that relative URLs will be resolved against.
	 */
	public PageResource(URL url, URL base) {
		this.url = url;
		originalUrl = this.url;
		baseUrl = base;
	}

	/**
	 * Change the URL, for example after a redirect.
	 */
	public void setUrl(URL url) {
		this.url = url;
	}

	/**
	 * Current URL of the page.
	 */
	public URL getUrl() {
		return url;
	}

	/**
	 * Change the starting point for relative URLs.
	 */
	public void setBaseUrl(URL baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Base URL currently in use for relative URLs
	 */
	public URL getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Change the original URL; the current URL is reset to it as well.
	 */
	public void setOriginalUrl(URL originalUrl) {
		this.originalUrl = originalUrl;
		url = originalUrl;
	}

	/**
	 * URL the page was originally requested with.
	 */
	public URL getOriginalUrl() {
		return originalUrl;
	}

	/**
	 * Change the character encoding.
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	/**
	 * Character encoding of the page
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * Change the MIME type (a.k.a. content-type).
	 */
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	
	/**
	 * MIME type of the page.
	 */
	public String getMimeType() {
		return mimeType;
	}

	/**
	 * Null, or the failure that occurred in attempting to load this page.
	 */
	public Throwable getFailure() {
		return failure;
	}
	
	/**
	 * Set the failure reason.
	 */
	public void setFailure(Throwable t) {
		failure = t;
	}
	
	/**
	 * Only mimeType and whether url is set contribute, and a null field adds nothing. Encoding,
	 * base URL and failure are ignored. The URL value is left out because equals matches URLs
	 * with UrlUtil.isSameDocument.
	 */
	public int hashCode() {
		final int PRIME = 1000003;
		int result = 0;
		if (url != null) {
			result = PRIME * result + 1;
		}
		if (mimeType != null) {
			result = PRIME * result + mimeType.hashCode();
		}
		return result;
	}
	
	/**
	 * Same class, with url and mimeType both matching. URLs are compared with
	 * UrlUtil.isSameDocument rather than URL.equals. Encoding, baseUrl and failure do not take
	 * part.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}
		PageResource other = (PageResource)obj;
		if (url == null) {
			if (other.url != null) {
				return false;
			}
		} else if (!UrlUtil.isSameDocument(url, other.url)) {
			return false;
		}
		if (mimeType == null) {
			if (other.mimeType != null) {
				return false;
			}
		} else if (!mimeType.equals(other.mimeType)) {
			return false;
		}
		return true;
	}
}
