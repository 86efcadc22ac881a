/*
 * Carries the executed method, the URL it finally reached and the URL used as referrer, returned
 * together by HttpFetcher.executeWithRedirects.
 */
package unnamed;

import java.net.URL;

import org.apache.commons.httpclient.HttpMethod;

public class FetchResult {

	public HttpMethod method;
	public URL url;
	public URL referrer;
	
	public FetchResult(HttpMethod inMethod, URL inUrl, URL inReferrer) {
		method = inMethod;
		url = inUrl;
		referrer = inReferrer;
	}

}
