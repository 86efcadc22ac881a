package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The user jobs as the login panel and the wizards run them: creating a user, logging in and out, the lock,
 * changing the password and moving the data. The data folder is the test's own home (see the pom).
 */
public class UserJobsTest {
    private static final AccountManager MANAGER = AccountManager.getInstance();

    @BeforeClass
    public static void crypto() throws Exception {
        MANAGER.initCrypto();
    }

    @After
    public void logOut() {
        MANAGER.clear();
    }

    /**
     * Creates the user as the new-user wizard does, logs in, and logs out again. The name gets a prefix of this run,
     * so that the users an earlier run left in the folder do not count; the name is returned.
     */
    static String createUser(String user, String password) {
        String name = System.nanoTime() + user;
        UserEntry entry = MANAGER.findEntry(name);
        assertTrue(MANAGER.authenticateEntry(entry, password.toCharArray()));
        assertTrue(MANAGER.authenticateName(name, password.toCharArray()));
        SessionManager.instance().save();
        MANAGER.clear();
        return name;
    }

    /** Creates the user with the password "secret99", as createUser does, and logs in again; the name is returned. */
    static String logIn(String user) {
        String name = createUser(user, "secret99");
        assertTrue(MANAGER.authenticateName(name, "secret99".toCharArray()));
        return name;
    }

    @Test
    public void newUserLogsInOnlyWithItsPassword() throws Exception {
        String name = createUser("new@example.org", "secret99");
        assertFalse(MANAGER.authenticateName(name, "wrongpass".toCharArray()));
        assertTrue(MANAGER.authenticateName(name, "secret99".toCharArray()));
        assertEquals(name, SessionManager.instance().getPreferences().getName());
        MANAGER.clear();
        String users = new String(Files.readAllBytes(new File(System.getProperty("user.home"),
                "Monesafe_Data/users.xml").toPath()), "UTF-8");
        assertTrue(users.indexOf("<name>" + name + "</name>") >= 0);
    }

    @Test
    public void lockOpensOnlyWithThePassword() {
        logIn("lock@example.org");
        UserEntry user = SessionManager.instance().getPreferences();

        assertTrue(user.checkPassword("secret99".toCharArray()));
        assertFalse(user.checkPassword("secret98".toCharArray()));
        MANAGER.clear();
    }

    @Test
    public void lockTimerHoldsAfterLoggingOutAndInAgain() {
        String name = logIn("timer@example.org");
        // Security > Set Lock Timer.
        LockTimerDialog dialog = new LockTimerDialog(new Shell(Display.getDefault()));
        dialog.setBlockOnOpen(false);
        dialog.open();
        SiteJobsTest.findAll(dialog.getShell(), Scale.class).get(0).setSelection(65);
        SiteJobsTest.press(dialog.getShell(), "OK");
        SessionManager.instance().save();
        MANAGER.clear();
        Preferences.getInstance().setTimeoutMillis(5 * 60 * 1000);

        assertTrue(MANAGER.authenticateName(name, "secret99".toCharArray()));
        assertEquals(65 * 60 * 1000, Preferences.getInstance().getTimeoutMillis());
        MANAGER.clear();
    }

    @Test
    public void dataLocationRefusesAFolderThatCannotBeWrittenAndMovesTheFilesToOneThatCan() throws Exception {
        String name = logIn("folder@example.org");
        File data = SessionManager.instance().getPreferences().getDataFile();
        File notAFolder = File.createTempFile("plain", ".txt");

        DataLocationDialog dialog = new DataLocationDialog(new Shell(Display.getDefault()));
        dialog.setBlockOnOpen(false);
        dialog.open();
        SiteJobsTest.findAll(dialog.getShell(), Text.class).get(0).setText(notAFolder.getPath());
        SiteJobsTest.press(dialog.getShell(), "OK");

        assertNotNull(dialog.getShell());
        assertTrue(dialog.getErrorMessage().startsWith("Could not move file to Primary folder."));
        assertEquals(data, SessionManager.instance().getPreferences().getDataFile());

        // A folder that already holds a file of the data file's name is refused, and the backup stays too.
        File taken = Files.createTempDirectory("taken").toFile();
        new File(taken, data.getName()).createNewFile();
        File backup = SessionManager.instance().getPreferences().getBackupFile();
        SiteJobsTest.findAll(dialog.getShell(), Text.class).get(0).setText(taken.getPath());
        SiteJobsTest.press(dialog.getShell(), "OK");
        assertTrue(dialog.getErrorMessage().startsWith("Could not move file to Primary folder."));
        assertEquals(backup, SessionManager.instance().getPreferences().getBackupFile());

        // A folder that can be written takes the data and backup files, and the next login reads them there.
        File folder = Files.createTempDirectory("moved").toFile();
        SiteJobsTest.findAll(dialog.getShell(), Text.class).get(0).setText(folder.getPath());
        SiteJobsTest.press(dialog.getShell(), "OK");
        assertNull(dialog.getShell());
        // OK with the folders in use closes the dialog and moves nothing.
        dialog = new DataLocationDialog(new Shell(Display.getDefault()));
        dialog.setBlockOnOpen(false);
        dialog.open();
        SiteJobsTest.press(dialog.getShell(), "OK");
        assertNull(dialog.getShell());
        MANAGER.clear();
        File moved = new File(folder, data.getName());
        assertTrue(moved.length() > 0);
        assertFalse(data.exists());
        assertTrue(MANAGER.authenticateName(name, "secret99".toCharArray()));
        assertEquals(moved, SessionManager.instance().getPreferences().getDataFile());
        assertEquals(folder, SessionManager.instance().getPreferences().getBackupFile().getParentFile());
        MANAGER.clear();
    }

    @Test
    public void loginMakesTheBackupFile() throws Exception {
        logIn("restore@example.org");
        UserEntry user = SessionManager.instance().getPreferences();
        File data = user.getDataFile();
        // The auto-save thread copies the data file to the backup file.
        for (int i = 0; i < 50 && user.getBackupFile().length() != data.length(); i++) {
            Thread.sleep(100);
        }
        assertEquals(data.length(), user.getBackupFile().length());
        MANAGER.clear();
    }

    @Test
    public void dataFileCutShortIsRestoredAtLogin() throws Exception {
        String name = logIn("restore@example.org");
        File data = SessionManager.instance().getPreferences().getDataFile();
        MANAGER.clear();

        // A save cut short: the copy written before it is still there, and the data file has lost its zip
        // directory (the end record gives where it starts), though its plain metadata entry remains.
        byte[] saved = Files.readAllBytes(data.toPath());
        Files.write(new File(data.getParentFile(), name + "tmp1.tmp").toPath(), saved);
        int end = saved.length - 22;
        int directory = (saved[end + 16] & 0xff) | (saved[end + 17] & 0xff) << 8 | (saved[end + 18] & 0xff) << 16
                | (saved[end + 19] & 0xff) << 24;
        Files.write(data.toPath(), java.util.Arrays.copyOf(saved, directory));

        assertTrue(MANAGER.authenticateName(name, "secret99".toCharArray()));
        MANAGER.clear();
        new ZipFile(data).close();
    }

    @Test
    public void oldDataFileIsReadAndRewrittenAsZip() throws Exception {
        String name = logIn("old@example.org");
        UserEntry user = SessionManager.instance().getPreferences();
        File data = user.getDataFile();

        // A "1.0" data file, written by PersistentStore with the user's key in the unpadded cipher of that
        // version, holding one site.
        BudgetRecord info = user.getWrappingInfo();
        Cipher pbe = Cipher.getInstance("PBEWithMD5AndDES");
        pbe.init(Cipher.UNWRAP_MODE, SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(
                new PBEKeySpec("secret99".toCharArray())), new PBEParameterSpec(info.getKey(), info.getVersion()));
        Cipher encrypt = Cipher.getInstance("Blowfish/ECB/NoPadding");
        encrypt.init(Cipher.ENCRYPT_MODE, pbe.unwrap(info.getHash(), info.getLabel(), info.getCount()));
        info.setType("NoPadding");
        File old = File.createTempFile("old", ".data");
        StoreConfig oldUser = new StoreConfig(name, old, File.createTempFile("old", ".bk"));
        oldUser.setEncryptCipher(encrypt);
        oldUser.setDecryptCipher(user.getDecryptCipher());
        oldUser.setWrappingInfo(info);
        PersistentStore store = new PersistentStore(oldUser);
        store.getConnection().getFilters().addSite(SiteFactory.create("Old Bank", new URL("http://old.example/")));
        store.open();
        store.close();
        MANAGER.clear();
        Files.copy(old.toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);

        assertTrue(MANAGER.authenticateName(name, "secret99".toCharArray()));
        assertEquals("Old Bank", SessionManager.instance().getLedger().getFilters().getSites()[0].getName());
        MANAGER.clear();
        new ZipFile(data).close();
        assertTrue(MANAGER.authenticateName(name, "secret99".toCharArray()));
        assertEquals("Old Bank", SessionManager.instance().getLedger().getFilters().getSites()[0].getName());
        MANAGER.clear();
    }

    @Test
    public void changePasswordRefusesAWrongCurrentPasswordAndChangesItHereAndAtTheVendor() throws Exception {
        Process vendor = StandIns.vendor(Files.createTempDirectory("vendor").toFile());
        try {
            String name = logIn("change@example.org");
            // The vendor's account, as the new-user wizard leaves it.
            MANAGER.signUp(name, true);
            MANAGER.onText(name, "secret99".toCharArray());
            MANAGER.onAttribute(name, "secret99".toCharArray(), "secret99".toCharArray(), "First pet?",
                    "Rex".toCharArray());

            // Security > Change Password.
            ChangePasswordDialog dialog = new ChangePasswordDialog(new Shell(Display.getDefault()));
            dialog.setBlockOnOpen(false);
            dialog.open();
            java.util.List<Text> fields = SiteJobsTest.findAll(dialog.getShell(), Text.class);
            fields.removeIf(t -> !t.getEditable());
            String[] values = {"wrongpass", "another1", "another1", "First car?", "Mini"};
            for (int i = 0; i < values.length; i++) {
                fields.get(i).setText(values[i]);
            }
            assertEquals("The current password is not correct.", dialog.getCurrentPage().getErrorMessage());
            fields.get(0).setText("secret99");
            SiteJobsTest.press(dialog.getShell(), "&Next >");
            SessionManager.instance().save();
            MANAGER.clear();

            assertFalse(MANAGER.authenticateName(name, "secret99".toCharArray()));
            assertTrue(MANAGER.authenticateName(name, "another1".toCharArray()));
            assertFalse(MANAGER.onText(name, "secret99".toCharArray()));
            assertTrue(MANAGER.onText(name, "another1".toCharArray()));
        } finally {
            System.clearProperty("monesafe.standin");
            vendor.destroy();
        }
    }
}
