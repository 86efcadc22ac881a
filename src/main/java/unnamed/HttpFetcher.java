/*
 * Wraps one shared HttpClient to send GET or POST requests, follow redirects by hand, and append
 * response bodies to a caller's buffer. Cookies live in the client state. fetch builds the method,
 * then executeWithRedirects adds default headers, a Referer and matching cookies, tries up to
 * three times, and recurses on a 3xx with Location. The body is then read and the connection
 * released. redirectCount is instance state shared across calls; fetch, fetchWithTimeout and seed
 * are synchronized. Page traffic can be written to the encrypted log, and sendErrorLog uploads a
 * zipped copy of that log.
 */
package unnamed;

import com.jalvito.dom.CookieManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.cookie.CookieSpec;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.MultipartPostMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * This class wraps the Apache HttpClient to provide a simple cookie store and 
 * to control the way that POST and GET requests are formulated, executed 
 * and logged.
 * 
 */
public class HttpFetcher implements CookieManager {

	private static final boolean DEBUG = false;

	/**
	 * The same policy number is given to the client state and used to obtain the spec that
	 * matchingCookies applies.
	 */
	private static final int POLICY_DEFAULT = 0;

	/**
	 * The maximum number of redirects to follow automatically.
	 */
	private static final int MAX_REDIRECTS = 10;
	
	/**
	 * The default timeout for network calls in milliseconds.
	 */
	private static final int TIMEOUT_MS = 45000;
	
	/**
	 * The singleton instance.
	 */
	private static final HttpFetcher INSTANCE = new HttpFetcher();
	
    /**
     * Added to every request by applyHeaders. The array is static, so a replacement made in fetch
     * remains for all later requests.
     */
    private static final Header[] DEFAULT_HEADERS = new Header[4];
    
    static {
    	DEFAULT_HEADERS[0] = new Header("User-Agent", "Mozilla/5.0 (Windows; U; en-US; rv:1.7) Gecko Netscape/7.2");
    	DEFAULT_HEADERS[1] = new Header("Accept", "text/html;q=0.9,text/plain;q=0.8,image/png,image/jpeg,image/gif;q=0.2,*/*;q=0.1;text/xml,application/xml,application/xhtml+xml");
    	DEFAULT_HEADERS[2] = new Header("Accept-Language", "en-us,en;q=0.5");
    	DEFAULT_HEADERS[3] = new Header("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
    }

	/**
	 * The underlying client to delegate network calls to.
	 */
    private HttpClient client = new HttpClient();
    
    /**
     * Decides which stored cookies match a URL's host, port, path and scheme.
     */
    private CookieSpec cookieSpec;
    
    /**
     * Redirects followed in the current chain; capped at MAX_REDIRECTS, and set back to 0 when a
     * chain ends with a status code or with an error status.
     */
    private int redirectCount;
    
    private HttpFetcher() {
    	super();
    	// Connection timeout of 45 000 ms, i.e. 45 seconds.
    	client.setConnectionTimeout(TIMEOUT_MS);
    	client.getState().setCookiePolicy(POLICY_DEFAULT);
    	cookieSpec = CookiePolicy.getSpecByPolicy(POLICY_DEFAULT);
    	redirectCount = 0;
    }
    
    public static HttpFetcher getInstance() {
    	return INSTANCE;
    }
    
	public synchronized void seed(SecureRandom rand) {
	}

	/**
	 * The read timeout is changed only for this call; the finally block restores the default even
	 * when fetch throws.
	 */
	public synchronized PageResource fetchWithTimeout(HtmlRequest request, final StringBuffer pageData, PageTracker page, boolean log, int timeOutMillis) throws IOException {
		client.setTimeout(timeOutMillis);
		PageResource results;
		try {
			results = fetch(request, pageData, page, log);
		} finally {
			client.setTimeout(TIMEOUT_MS);
		}
		return results;
	}
	
	public synchronized PageResource fetch(HtmlRequest request, final StringBuffer pageData, PageTracker page, boolean log) throws IOException {
		// For hosts containing certain substrings, the first default header gets a different
		// User-Agent value.
		URL url = request.getUrl();
		if (url.getHost().indexOf("totallyfreebanking") >= 0 ||
				url.getHost().indexOf("charterone") >= 0 ||
				url.getHost().indexOf("totallyfreebusiness") >= 0) {
			DEFAULT_HEADERS[0] = new Header("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;)");
		}
		PageResource results = new PageResource(url, request.getBaseUrl());
		String httpMethod = request.getMethod();
		String urlStr = standIn(url.toString());
		String parameters = request.getQuery();
		if (log) {
			// Opens a page_url log element here; it is closed after the body is logged.
			EncryptedLogFile.getInstance().write(new StringBuffer().append("<qfx:page_url url=\"").append(urlStr).append("\">\n").toString(), false);
		}
		HttpMethod get;
		// POST sends the query as the body, with Content-Length set from its character count, so
		// parameters must not be null on this path.
		if (httpMethod.equalsIgnoreCase("POST")) {
            get = new PostMethod(urlStr);
        	get.addRequestHeader("Content-Type", request.getMimeType());
        	((PostMethod)get).setRequestBody(parameters);
        	get.addRequestHeader("Content-Length", String.valueOf(parameters.length()));
        } else {
        	if (parameters != null) {
        		StringBuffer formattedUrl = new StringBuffer().append(urlStr);
        		// The query is joined with '?' or '&' depending on whether the URL already has
        		// one, e.g. "p?x=1" plus "y=2" gives "p?x=1&y=2".
        		formattedUrl.append(urlStr.indexOf('?') < 0 ? '?' : '&').append(parameters);
        		urlStr = formattedUrl.toString();
        	}
        	get = new GetMethod(urlStr);
        }
		// After redirects the method object can be the one from the last hop, so get is replaced.
		FetchResult fetchGroup = executeWithRedirects(get, results, page);
		get = fetchGroup.method;
		// The reported URL is the last hop, resolved further by a Content-Location header when
		// present.
		results.setUrl(resolveLocation(fetchGroup.url, get));
		NameValuePair contentEncoding = get.getResponseHeader("Content-Encoding");
		if (contentEncoding != null) {
			results.setEncoding(contentEncoding.getValue());
		}
		// Must come after the header reads above, because readBody releases the connection.
		readBody(get, pageData);
		if (log) {
			EncryptedLogFile.getInstance().write(pageData.toString(), true);
			EncryptedLogFile.getInstance().write("\n</qfx:page_url>\n", false);			
		}
		return results;
	}
	
	/**
	 * new URL(base, spec) resolves a relative value against the current URL, while an absolute
	 * value replaces it; an empty or missing header leaves the URL as is.
	 */
	private URL resolveLocation(URL url, HttpMethod get) throws MalformedURLException {
		NameValuePair locationHeader = get.getResponseHeader("Content-Location");
		if (locationHeader != null) {
			String relativePath = locationHeader.getValue();
			if (relativePath != null && relativePath.length() > 0) {
				// Resolve the header value against the current URL.
				url = new URL(url, relativePath);			
			}
		}
		return url;
	}
	
	private void readBody(HttpMethod get, StringBuffer pageData) {
		String responseStr = get.getResponseBodyAsString();
		pageData.append(responseStr);
		get.releaseConnection();
	}

	/**
	 * Every hop gets fresh headers and the cookies matching that hop's URL. Automatic following is
	 * turned off so that cookies, Referer and the target check are handled here.
	 */
	private FetchResult executeWithRedirects(HttpMethod get, PageResource results, PageTracker page) throws IOException {
		applyHeaders(get, results.getBaseUrl(), returnCookies(results.getOriginalUrl()));
		get.setFollowRedirects(false);
		int responseCode = -1;
		// Up to three executions while no status has arrived; HttpRecoverableException is printed
		// and retried, and other IOExceptions propagate.
		for (int attempts = 0; responseCode == -1 && attempts < 3; ++attempts) {
			try {
				responseCode = client.executeMethod(get);
				if (responseCode >= 300 && responseCode < 400) {
					NameValuePair location = get.getResponseHeader("Location");
					// Without a Location header, or once the cap is reached, the 3xx response is
					// returned as the result.
					if (location != null && redirectCount < MAX_REDIRECTS) {
						String relativePath = location.getValue();
						// The previous URL becomes the base, sent as Referer on the next hop, and
						// the new target is resolved relative to it.
						results.setBaseUrl(results.getOriginalUrl());
						results.setOriginalUrl(new URL(results.getOriginalUrl(), relativePath));
						// A non-null page can veto the target; the 3xx response is then returned
						// with the resolved target already stored in results.
						if (page == null || page.matchesUrl(results.getOriginalUrl())) {
							++redirectCount;
							get.releaseConnection();
							// Every follow-up hop is a GET, whatever the first request's method.
							return executeWithRedirects(new GetMethod(standIn(results.getOriginalUrl().toString())), results, page);
						}
					}
				}
				// Any status of 400 or above resets the counter and throws an HttpException
				// carrying the status as its reason code.
				if (responseCode >= 400) {
					redirectCount = 0;
					HttpException httpError = new HttpException("Page Not Found. Status:" + responseCode);
					httpError.setReasonCode(responseCode);
					throw httpError;
				}
			} catch (HttpRecoverableException httpError) {
				httpError.printStackTrace();
			}
		}
		redirectCount = 0;
		// A value of -1 means all three tries ended in recoverable errors.
		if (responseCode == -1) {
			get.releaseConnection();
			throw new IOException("No response received");
		}
		return new FetchResult(get, results.getOriginalUrl(), results.getBaseUrl());
	}
	
	private void applyHeaders(HttpMethod get, URL referrer, String cookieValues) {
		for (int i = 0, n = DEFAULT_HEADERS.length; i < n; ++i) {
			Header header = DEFAULT_HEADERS[i];
			get.addRequestHeader(header);
		}
		if (referrer != null) {
			get.addRequestHeader("Referer", referrer.toString());
		}
        // An existing Cookie header is replaced only when there are cookies to send.
        if (cookieValues.length() > 0) {
        	get.removeRequestHeader("Cookie");
        	get.addRequestHeader("Cookie", cookieValues);
        }
	}
	
	/**
	 * Returns cookies formatted as Cookie header values.
	 */
	public String returnCookies(URL url) {
		// Joined as "name=value; name=value"; an empty string when nothing matches.
		Cookie[] concreteCookies = matchingCookies(url);
		if (concreteCookies.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0, n = concreteCookies.length; i < n; ++i) {
				Cookie cookie = concreteCookies[i];
				sb.append(cookie.getName());
				sb.append('=');
				sb.append(cookie.getValue());
				if (i < (n - 1)) {
					sb.append("; ");
				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * Returns all cookies that match the supplied URL and match
	 * the cookie policy specification.
	 */
	private Cookie[] matchingCookies(URL url) {
		String domain = url.getHost();
		int port = url.getPort();
		// A URL without an explicit port is matched as port 80.
		if (port < 0) port = 80;
		String path = url.getPath();
		boolean secure = url.getProtocol().equalsIgnoreCase("https");
		Cookie[] originals = client.getState().getCookies();
		// Sorting decides the order in which cookies appear in the Cookie header.
		Arrays.sort(originals, new CookieDomainComparator());
		List cookies = new ArrayList();
		for (int i = 0, n = originals.length; i < n; ++i) {
			Cookie cookie = originals[i];
			if (cookieSpec.match(domain, port, path, secure, cookie))
				cookies.add(cookie);
		}
		return (Cookie[])cookies.toArray(new Cookie[0]);
	}
	
	public void addCookie(String line, URL url) {
		// Cookie2 parses the header line relative to url; a negative expiry time leaves expires
		// null.
		Cookie2 cookie = new Cookie2(line, url);
		Date expires = null;
		long expiry = cookie.getExpiryTime();
		if (expiry >= 0) {
			expires = new Date(expiry);
		}
		Cookie value = new Cookie(cookie.getDomain(), cookie.getName(), 
				cookie.getValue(), cookie.getPath(), expires, cookie.isSecure());
		client.getState().addCookie(value);
	}
	
	public void removeCookies(URL url) {
		Cookie[] concreteCookies = matchingCookies(url);
		if (concreteCookies.length > 0) {
			HttpState state = client.getState();
			for (int i = 0, n = concreteCookies.length; i < n; ++i) {
				Cookie cookie = concreteCookies[i];
				// Re-added with an expiry of time 0, so the state treats them as expired.
				cookie.setExpiryDate(new Date(0));
				state.addCookie(cookie);
			}
		}
	}
	
	/**
	 * Zips the log into a temporary file and posts it with the email and message as multipart
	 * fields. A network failure on the post is printed, not thrown, and the temporary file is
	 * deleted in every case.
	 */
	public void sendErrorLog(String email, String message) throws IOException {
		MultipartPostMethod postMethod = new MultipartPostMethod(standIn("http://www.vendor.example/errlog/errlog.php"));
		postMethod.addParameter("email", email);
		postMethod.addParameter("body", message);
		File logFile = File.createTempFile("monerr", "log");
		try {
			ZipOutputStream zipOutputStream =
			    new ZipOutputStream(new FileOutputStream(logFile));
			try {
				zipOutputStream.putNextEntry(new ZipEntry("monerr.log"));
				byte[] buffer = new byte[4096];
				int bytesRead;
				InputStream input = EncryptedLogFile.getInstance().openForReading();
				try {
					// Copies in 4096-byte chunks until read returns -1.
					while ((bytesRead = input.read(buffer)) >= 0) {
						zipOutputStream.write(buffer, 0, bytesRead);
					}
				} finally {
					input.close();
				}
				zipOutputStream.closeEntry();
			} finally {
				zipOutputStream.close();
			}
			postMethod.addParameter("monerrlog", logFile);
			try {
				client.executeMethod(postMethod);
			} catch (IOException e) {
				e.printStackTrace();
			}
			postMethod.releaseConnection();
		} finally {
			logFile.delete();
		}
		// Reached only when the steps above did not throw; the log is closed after the upload.
		EncryptedLogFile.getInstance().close();
	}
	
	/**
	 * Touches only the SiteCache counts; cookies and the redirect counter are left as they are.
	 */
	public void reset() {
		SiteCache.clearCounts();
	}

	/**
	 * With the system property monesafe.standin set (for example http://localhost:8642), the vendor's own
	 * hosts (*.example) are reached at that address instead, with the same path and query.
	 */
	static String standIn(String url) {
		String base = System.getProperty("monesafe.standin");
		if (base == null) {
			return url;
		}
		// getFile keeps both path and query; text that does not parse as a URL is returned
		// unchanged.
		try {
			URL u = new URL(url);
			return u.getHost().endsWith(".example") ? base + u.getFile() : url;
		} catch (MalformedURLException e) {
			return url;
		}
	}
	
}
