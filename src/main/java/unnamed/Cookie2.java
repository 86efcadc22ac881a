package unnamed;

import java.net.HttpCookie;
import java.net.URL;

/**
 * One cookie as a page sets it (a Set-Cookie line or document.cookie), with the defaults its page gives: the page's
 * host as domain and the page's directory as path.
 */
public class Cookie2 {
    private final HttpCookie cookie;
    private final long expiryTime;
    private final String domain;
    private final String path;

    public Cookie2(String line, URL page) {
        cookie = (HttpCookie) HttpCookie.parse(line).get(0);
        long maxAge = cookie.getMaxAge();
        expiryTime = maxAge < 0 ? -1 : System.currentTimeMillis() + maxAge * 1000;
        domain = cookie.getDomain() != null ? cookie.getDomain() : page.getHost();
        if (cookie.getPath() != null) {
            path = cookie.getPath();
        } else {
            String file = page.getPath();
            int slash = file.lastIndexOf('/');
            path = slash > 0 ? file.substring(0, slash) : "/";
        }
    }

    /** The time the cookie expires, in milliseconds; negative for a session cookie. */
    public long getExpiryTime() {
        return expiryTime;
    }

    public String getDomain() {
        return domain;
    }

    public String getName() {
        return cookie.getName();
    }

    public String getValue() {
        return cookie.getValue();
    }

    public String getPath() {
        return path;
    }

    public boolean isSecure() {
        return cookie.getSecure();
    }
}
