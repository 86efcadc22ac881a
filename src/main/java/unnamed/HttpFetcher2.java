package unnamed;

import java.net.URL;

public interface HttpFetcher2 {
    public Object fetch(String locator, StringBuffer data);
    public Object fetch(URL url, StringBuffer data);
    public String getUserAgent();
    public String getContentType();
    public String getEncoding();
}
