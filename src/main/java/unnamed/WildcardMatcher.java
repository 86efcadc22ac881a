/*
 * Matches strings against a stored pattern, optionally ignoring case, through one shared instance
 * per case mode.
 */
package unnamed;

public class WildcardMatcher {

    // case sensitive?
    private final boolean caseSensitive;
    /**
     * Stored lowercased when matching ignores case.
     */
    private String pattern;

    private void setPattern(String pattern) {
        if (!caseSensitive)
            this.pattern = pattern.toLowerCase();
        else
            this.pattern = pattern;
    }

    private WildcardMatcher(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
        pattern = "";
    }

    /**
     * The * is looked for in the candidate, not in the stored pattern: only the first * splits the
     * candidate, and the pattern must start with the part before and end with the part after; e.g.
     * candidate rep*csv matches pattern report.csv. Without a * the two must be equal.
     */
    public boolean matches(String candidate) {
        if (!caseSensitive)
            candidate = candidate.toLowerCase();
        int wildcardPos = candidate.indexOf('*');
        if (wildcardPos >= 0) {
            String front = candidate.substring(0, wildcardPos);
            String rear = candidate.substring(wildcardPos + 1);
            if (pattern.startsWith(front) && pattern.endsWith(rear))
                return true;
        } else if (pattern.equals(candidate))
            return true;
        return false;
    }

    /**
     * Returns the shared matcher for the given case mode, set to the given pattern.
     */
    public static WildcardMatcher getInstance(boolean caseSensitive, String pattern) {
        if (caseSensitive) {
            // Each call resets the pattern of the one shared object, so a matcher obtained earlier
            // then tests against the newest pattern.
            if (sensitiveInstance == null)
                sensitiveInstance = new WildcardMatcher(true);
            sensitiveInstance.setPattern(pattern);
            return sensitiveInstance;
        } else {
            if (insensitiveInstance == null)
                insensitiveInstance = new WildcardMatcher(false);
            insensitiveInstance.setPattern(pattern);
            return insensitiveInstance;
        }
    }

    private static WildcardMatcher insensitiveInstance = null;
    private static WildcardMatcher sensitiveInstance = null;
}
