/*
 * Converts the preferences object to and from a tagged text format. Writing emits a frame block
 * with the range, limit and updating flag, then the idle timeout, then one item per key. Reading
 * finds the same tags and applies them through the matching setters. Reading fills the object
 * returned by Preferences.getInstance() rather than building a new one, and returns null only when
 * the outer user preference tags are absent.
 */
package unnamed;

/**
 * A class that converts user preferences to and from an XML string.
 */
public class UserPreferenceXml {
    /**
     * This method parses an XML string representing a user's preferences
     * and constructs the Preferences object representing it.
     * It returns null if the buffer holds no user preference.
     *
     * @param buffer - the StringBuffer containing xml data
     * @return Preferences - the user's preferences
     */
    public static Preferences readUserPreference(final StringBuffer buffer) {
        String upb = XmlUtil.extractBetween(XmlTags.userPreferenceOpenTag, XmlTags.userPreferenceCloseTag, buffer);

        if (upb == null) {
            return null;
        }

        // Values are set onto the object from getInstance, so fields absent from the text keep
        // whatever that object already held.
        Preferences preferences = Preferences.getInstance();
        // The frame block is searched on its own, so its width and height tags are not confused
        // with those inside item entries.
        String frame = XmlUtil.extractBetween(XmlTags.frameOpenTag, XmlTags.frameCloseTag, upb);

        if (frame != null) {
            // Inside the frame, each of x, y, width and height must be present and numeric: a
            // missing one hands parseInt a null and it throws NumberFormatException. Maximized is
            // optional.
            preferences.setRange(Integer.parseInt(XmlUtil.extractBetween(XmlTags.xOpenTag, XmlTags.xCloseTag, frame)),
                Integer.parseInt(XmlUtil.extractBetween(XmlTags.yOpenTag, XmlTags.yCloseTag, frame)));
            preferences.setLimit(Integer.parseInt(XmlUtil.extractBetween(XmlTags.widthOpenTag, XmlTags.widthCloseTag,
                        frame)),
                Integer.parseInt(XmlUtil.extractBetween(XmlTags.heightOpenTag, XmlTags.heightCloseTag, frame)));

            String temp = XmlUtil.extractBetween(XmlTags.maximizedOpenTag, XmlTags.maximizedCloseTag, frame);

            if (temp != null) {
                preferences.setUpdating(Boolean.valueOf(temp).booleanValue());
            }
        }

        // Idle timeout is optional; when absent, the current timeout is left unchanged.
        String temp = XmlUtil.extractBetween(XmlTags.idleTimeoutOpenTag, XmlTags.idleTimeoutCloseTag, upb);

        if (temp != null) {
            preferences.setTimeoutMillis(Integer.parseInt(temp));
        }

        boolean flag;
        // Items are read from a copy of the text. The loop stops only when no further item is
        // found, so each extraction must move past the item it returned.
        StringBuffer buff = new StringBuffer(upb);

        do {
            temp = XmlUtil.extractBetween(XmlTags.itemOpenTag, XmlTags.itemCloseTag, buff);

            if (temp != null) {
                // Each item's id, width and height become one per-key entry; for example
                // <item><id>k</id><width>10</width><height>20</height></item> calls
                // setRangeFor("k", 10, 20).
                preferences.setRangeFor(XmlUtil.extractBetween(XmlTags.idOpenTag, XmlTags.idCloseTag, temp),
                    Integer.parseInt(XmlUtil.extractBetween(XmlTags.widthOpenTag, XmlTags.widthCloseTag, temp)),
                    Integer.parseInt(XmlUtil.extractBetween(XmlTags.heightOpenTag, XmlTags.heightCloseTag, temp)));

                flag = true;
            } else {
                flag = false;
            }
        } while (flag);

        return preferences;
    }

    /**
     * This method returns a StringBuffer of an XML string representing the
     * user's preferences.
     *
     * @param preferences - the user's preferences
     * @return StringBuffer
     */
    public static StringBuffer writeUserPreference(final Preferences preferences) {
        StringBuffer buffer = new StringBuffer(XmlTags.userPreferenceOpenTag);
        buffer.append(XmlTags.frameOpenTag);
        // Tag names mirror what readUserPreference expects: x and y hold the range start and end,
        // width and height the limit start and end, and maximized the updating flag.
        buffer.append(XmlTags.xOpenTag).append(preferences.getRangeStart()).append(XmlTags.xCloseTag);
        buffer.append(XmlTags.yOpenTag).append(preferences.getRangeEnd()).append(XmlTags.yCloseTag);
        buffer.append(XmlTags.widthOpenTag).append(preferences.getLimitStart()).append(XmlTags.widthCloseTag);
        buffer.append(XmlTags.heightOpenTag).append(preferences.getLimitEnd()).append(XmlTags.heightCloseTag);
        buffer.append(XmlTags.maximizedOpenTag).append(preferences.isUpdating()).append(XmlTags.maximizedCloseTag);
        buffer.append(XmlTags.frameCloseTag);
        buffer.append(XmlTags.idleTimeoutOpenTag).append(preferences.getTimeoutMillis())
                .append(XmlTags.idleTimeoutCloseTag);

        // Writes one item per key, with the per-key start under width and the end under height,
        // the form the reading loop turns back into setRangeFor calls.
        for (String s : preferences.keys()) {
            buffer.append(XmlTags.itemOpenTag);
            buffer.append(XmlTags.idOpenTag).append(s).append(XmlTags.idCloseTag);
            buffer.append(XmlTags.widthOpenTag).append(preferences.getStartFor(s)).append(XmlTags.widthCloseTag);
            buffer.append(XmlTags.heightOpenTag).append(preferences.getEndFor(s)).append(XmlTags.heightCloseTag);
            buffer.append(XmlTags.itemCloseTag);
        }

        buffer.append(XmlTags.userPreferenceCloseTag);
        return buffer;
    }
}
