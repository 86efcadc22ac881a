package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The user's data as it is written and read back: the users.xml entries, the lock timer among the preferences,
 * and the security question with its answer.
 */
public class UserDataTest {

    @Test
    public void usersFileEntriesAreReadOneAtATime() {
        StoreConfig first = new StoreConfig("a@example.org", new File("a.data"), new File("a.bk"));
        first.setOpen(true);
        StoreConfig second = new StoreConfig("b@example.org", null, null);
        second.setLocked(true);
        StringBuffer users = new StringBuffer("<?xml version=\"1.0\"?>\n<users>");
        users.append(UserInfoXml.toUserInfoXml(first)).append('\n');
        users.append(UserInfoXml.toUserInfoXml(second)).append('\n').append("</users>");

        UserEntry a = UserInfoXml.parseUserInfo(users);
        UserEntry b = UserInfoXml.parseUserInfo(users);

        assertEquals("a@example.org", a.getName());
        assertEquals(new File("a.data"), a.getDataFile());
        assertEquals(new File("a.bk"), a.getBackupFile());
        assertTrue(a.isOpen());
        assertFalse(a.isLocked());
        assertEquals("b@example.org", b.getName());
        assertNull(b.getDataFile());
        assertTrue(b.isLocked());
        assertNull(UserInfoXml.parseUserInfo(users));
    }

    @Test
    public void securityQuestionAndAnswerAreKept() {
        UserData data = new UserData2();
        data.setQuestion("First pet?");
        data.setAnswer("Rex".toCharArray());
        data.setPassword("old-secret".toCharArray());

        UserData read = UserDataXml.parseUserData(UserDataXml.buildUserData(data));

        assertEquals("First pet?", read.getQuestion());
        assertArrayEquals("Rex".toCharArray(), read.getAnswer1());
        assertArrayEquals("old-secret".toCharArray(), read.getAnswer2());
    }
}
