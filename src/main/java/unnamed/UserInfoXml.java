package unnamed;

import java.io.File;

/**
 * Reads and writes one user's entry of users.xml: name, logged-in flag, update-on-start choice and the data and
 * backup files.
 */
public class UserInfoXml {

    public static StringBuffer toUserInfoXml(UserEntry entry) {
        StringBuffer sb = new StringBuffer(XmlTags.userInfoOpenTag);
        sb.append(XmlTags.nameOpenTag).append(entry.getName()).append(XmlTags.nameCloseTag);
        sb.append(XmlTags.loggedInOpenTag).append(entry.isLocked()).append(XmlTags.loggedInCloseTag);
        sb.append(XmlTags.updateOnStartOpenTag).append(entry.isOpen()).append(XmlTags.updateOnStartCloseTag);
        if (entry.getDataFile() != null) {
            sb.append(XmlTags.primaryFileOpenTag).append(entry.getDataFile().getPath()).append(XmlTags.primaryFileCloseTag);
        }
        if (entry.getBackupFile() != null) {
            sb.append(XmlTags.backupFileOpenTag).append(entry.getBackupFile().getPath()).append(XmlTags.backupFileCloseTag);
        }
        return sb.append(XmlTags.userInfoCloseTag);
    }

    /**
     * Cuts the next user entry out of the buffer; null when none is left.
     */
    public static UserEntry parseUserInfo(StringBuffer buffer) {
        String info = XmlUtil.cutBetween(XmlTags.userInfoOpenTag, XmlTags.userInfoCloseTag, buffer);
        if (info == null) {
            return null;
        }
        String name = XmlUtil.substringBetween(XmlTags.nameOpenTag, XmlTags.nameCloseTag, info);
        String data = XmlUtil.substringBetween(XmlTags.primaryFileOpenTag, XmlTags.primaryFileCloseTag, info);
        String backup = XmlUtil.substringBetween(XmlTags.backupFileOpenTag, XmlTags.backupFileCloseTag, info);
        StoreConfig config = new StoreConfig(name, data == null ? null : new File(data),
                backup == null ? null : new File(backup));
        config.setLocked("true".equals(XmlUtil.substringBetween(XmlTags.loggedInOpenTag, XmlTags.loggedInCloseTag, info)));
        config.setOpen("true".equals(XmlUtil.substringBetween(XmlTags.updateOnStartOpenTag, XmlTags.updateOnStartCloseTag, info)));
        return config;
    }
}
