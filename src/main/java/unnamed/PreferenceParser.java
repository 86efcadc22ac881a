package unnamed;

/**
 * Reads and writes the preference objects inside <preferences>: the user's Preferences and the printing
 * preferences with their check types.
 */
public class PreferenceParser {

    /**
     * Cuts whichever preference comes first out of the buffer and returns its object; null when none is left.
     */
    public static Labelled parseNext(StringBuffer buffer) {
        int user = buffer.indexOf(XmlTags.userPreferenceOpenTag);
        int print = buffer.indexOf(XmlTags.printPreferenceOpenTag);
        if (user >= 0 && (print < 0 || user < print)) {
            return UserPreferenceXml.readUserPreference(buffer);
        }
        if (print < 0) {
            return null;
        }
        String section = XmlUtil.cutBetween(XmlTags.printPreferenceOpenTag, XmlTags.printPreferenceCloseTag, buffer);
        PrintingPreferences prefs = PrintingPreferences.getInstance();
        PrintLayout[] old = prefs.getLayouts();
        for (int i = 0; i < old.length; i++) {
            prefs.removeLayout(old[i]);
        }
        StringBuffer types = new StringBuffer(section);
        PrintLayout layout;
        while ((layout = CheckTypeXml.parseCheckType(types)) != null) {
            prefs.addLayout(layout);
        }
        if (prefs.getLayouts().length == 0) {
            PrintingPreferences.addDefaultLayouts(prefs);
        }
        return prefs;
    }

    public static StringBuffer format(Labelled pref) {
        if (pref instanceof Preferences) {
            return UserPreferenceXml.writeUserPreference((Preferences) pref);
        }
        StringBuffer sb = new StringBuffer(XmlTags.printPreferenceOpenTag).append(XmlTags.checkTypesOpenTag);
        PrintLayout[] layouts = ((PrintingPreferences) pref).getLayouts();
        for (int i = 0; i < layouts.length; i++) {
            sb.append(CheckTypeXml.toXml(layouts[i]));
        }
        return sb.append(XmlTags.checkTypesCloseTag).append(XmlTags.printPreferenceCloseTag);
    }
}
