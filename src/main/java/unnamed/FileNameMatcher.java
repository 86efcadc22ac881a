/*
 * Tests an id against patterns. The id is first trimmed of leading and trailing wildcard
 * characters and spaces, then handed to WildcardMatcher.getInstance, and the patterns are tried in
 * order until one matches.
 */
package unnamed;

public class FileNameMatcher {
    private static final char[] WILDCARD_CHARS = {'*', '?', ':'};

    private FileNameMatcher() {
    }

    public static boolean matchesAny(String id, String[] patterns, boolean ignoreCase) {
        WildcardMatcher wildcard = WildcardMatcher.getInstance(ignoreCase, trimWildcards(id));

        for (String pattern : patterns) {
            if (wildcard.matches(pattern))
                return true;
        }

        return false;
    }

    /**
     * Scans inward from both ends over '*', '?', ':' and spaces; for "**ab? " the start moves to 2
     * and the end back to 4, giving "ab".
     */
    public static String trimWildcards(String text) {
        int firstCharIndex = 0;
        char testChar;
        for (int i = 0; i < text.length(); i++) {
            testChar = text.charAt(i);
            boolean isWildcard = false;
            for (char aWILDCARD_CHARS : WILDCARD_CHARS) {
                if (testChar == aWILDCARD_CHARS) {
                    isWildcard = true;
                    break;
                }
            }
            if (isWildcard || testChar == ' ') {
                firstCharIndex = i + 1;
            } else {
                break;
            }
        }

        int lastCharIndex = text.length();
        for (int i = text.length() - 1; i >= 0; i--) {
            testChar = text.charAt(i);
            boolean isWildcard = false;
            for (char aWILDCARD_CHARS : WILDCARD_CHARS) {
                if (testChar == aWILDCARD_CHARS) {
                    isWildcard = true;
                    break;
                }
            }
            if (isWildcard || testChar == ' ') {
                lastCharIndex = i;
            } else {
                break;
            }
        }

        // When every character is a wildcard or a space, e.g. "*?", the start passes the end and
        // the text comes back unchanged; an empty string yields an empty string.
        if (lastCharIndex >= firstCharIndex) {
            return text.substring(firstCharIndex, lastCharIndex);
        } else {
            return text;
        }
    }
}
