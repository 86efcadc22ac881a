/*
 * Static string helpers: matching an id against wildcard patterns after trailing '*', '?', '.' and
 * spaces are removed, reading a value from name=value text, finding the bracket positions of a
 * named tag, and reducing a domain name to a capitalised label.
 */
package unnamed;

public class HtmlUtil {
    private static final char[] WILDCARD_CHARS = {'*', '?', '.'};

    public static boolean matchesAny(String id, String[] patterns, boolean ignoreCase) {
        WildcardMatcher wildcard = WildcardMatcher.getInstance(ignoreCase, stripTrailingWildcards(id));

        for (String pattern : patterns) {
            if (wildcard.matches(pattern))
                return true;
        }

        return false;
    }

    /**
     * Walks back from the end: each wildcard records its index and a space is skipped. So "ab.* "
     * is cut at index 2 to give "ab", while "ab  ", which has no wildcard, comes back unchanged
     * with its spaces.
     */
    public static String stripTrailingWildcards(String text) {
        int firstCharIndex = -1;
        char testChar;
        outer:
        for (int i = text.length() - 1; i >= 0; i--) {
            testChar = text.charAt(i);
            for (char aWILDCARD_CHARS : WILDCARD_CHARS) {
                if (testChar == aWILDCARD_CHARS) {
                    firstCharIndex = i;
                    continue outer;
                }
            }
            if (testChar != ' ') {
                break;
            }
        }

        if (firstCharIndex >= 0) {
            return text.substring(0, firstCharIndex);
        } else {
            return text;
        }
    }

    /**
     * Takes the text after the first '=' and drops a matching quote pair around it, so a="x" and
     * a=x both give x. Text with no '=', or ending in '=', gives "".
     */
    public static String attributeValue(String attributeSetting) {
        int start = attributeSetting.indexOf("=");
        int end = attributeSetting.length() - 1;

        if (start < 0 || start == end) {
            return "";
        } else {
            char stringQuote;

            start++;
            stringQuote = attributeSetting.charAt(start);

            if (stringQuote == attributeSetting.charAt(end) && (stringQuote == '"' || stringQuote == '\'')) {
                start++;
            } else { // no quotes
                end++;
            }

            return attributeSetting.substring(start, end);
        }
    }

    /**
     * Returns {index of '<', index of its '>'} for the first tag at or after start whose name
     * equals aTag, ignoring case; the name runs up to a space or the '>'. The first slot is -1
     * when no tag matches, and buffer is reused when it has at least two slots.
     */
    public static int[] findTag(String html, String aTag, int start, int[] buffer) {
        int[] positions = buffer;
        if (buffer == null || buffer.length < 2)
            positions = new int[2];
        positions[0] = -1;
        positions[1] = -1;
        String foundTag = null;
        while (true) {
            positions[0] = html.indexOf('<', start);
            if (positions[0] == -1) { // if no more tags exit
                break;
            }
            positions[1] = html.indexOf('>', positions[0]);
            if (positions[1] == -1) { // unterminated tag: no match possible
                positions[0] = -1;
                break;
            }
            int spaceIndex = html.indexOf(' ', positions[0]);
            if (spaceIndex > 0 && spaceIndex < positions[1])
                foundTag = html.substring(positions[0] + 1, spaceIndex).toUpperCase();
            else
                foundTag = html.substring(positions[0] + 1, positions[1]).toUpperCase();
            // A closing tag keeps its '/' in the name, so "</b>" does not match "b".
            if (foundTag.equals(aTag.toUpperCase())) { // if correct tag has been found
                break;
            }
            // The next search resumes from the rejected tag's '>'.
            start = positions[1];
        }
        return positions;
    }

    /**
     * Returns the label before the suffix with its first letter upper-cased, e.g. "x.name.com",
     * "x.name.co.uk" and "x.name.de" all give "Name". A label of two or three letters before a
     * two-letter suffix ("co", "com") counts as part of the suffix. Text without a dot is returned
     * unchanged.
     */
    public static String toTitleCase(String originalDomainName) {
        int start = -1;
        int end = -1;
        String result = originalDomainName;
        start = originalDomainName.lastIndexOf(".");
        if (start > 0) {
            int secondLevel = originalDomainName.lastIndexOf(".", start - 1);
            // For "x.name.co.uk" the last dot is at 9, which equals length - 3, and the previous
            // dot is at 6, a gap of 3. So start moves to 6, and the label between the dots at 1
            // and 6 gives "Name".
            if ((start == (result.length() - 3)) && start - secondLevel <= 4) {
                // two-letter suffix: step back past the second-level part
                start = secondLevel;
            }
        }
        if (start > 0) {
            // With no earlier dot, end is -1, so "name.com" takes its label from index 0 and still
            // gives "Name".
            end = originalDomainName.lastIndexOf(".", start - 1);
            result = Character.toUpperCase(originalDomainName.charAt(end + 1))
                    + originalDomainName.substring(end + 2, start);
        }
        return result;
    }
}
