package unnamed;

import java.util.Comparator;

import org.apache.commons.httpclient.Cookie;

/**
 * Orders cookies by the length of their domain, longest first.
 */
public class CookieDomainComparator implements Comparator {

    /**
     * Compares two cookies by the length of their domain strings.
     * 
     * @param o1 the first cookie
     * @param o2 the second cookie
     * @return -1 if the first cookie's domain is longer, 0 if both have the
     *         same length, 1 otherwise
     */
    public int compare(Object o1, Object o2) {
        Cookie cookie1 = (Cookie) o1;
        Cookie cookie2 = (Cookie) o2;
        int s1 = cookie1.getDomain().length();
        int s2 = cookie2.getDomain().length();

        // Both cookies must have a non-null domain. For example, domain lengths 12 and 8 give -1.
        // Equal lengths give 0, so a stable sort keeps their original order.
        if (s1 > s2) {
            return -1; // The most specific domain comes first
        } else if (s1 == s2) {
            return 0;
        } else {
            return 1;
        }
    }
}
