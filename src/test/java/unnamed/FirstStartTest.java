package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import com.jalvito.monesafe.ui.swt.Monesafe;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The first start, with no user yet: the new-user wizard opens by itself and adds the user, and a user who already
 * has a vendor account is refused for want of a licence. Runs in a JVM of its own (see the pom), with a home of its
 * own, so that no user of the other tests counts.
 */
public class FirstStartTest {

    /** The wizard's open shell, found by its title. */
    private static Shell wizard(Display display) {
        for (Shell shell : display.getShells()) {
            if (!shell.isDisposed() && "Add User - Monesafe".equals(shell.getText())) {
                return shell;
            }
        }
        return null;
    }

    private static String errorOf(Shell wizard) {
        return ((WizardDialog) wizard.getData()).getCurrentPage().getErrorMessage();
    }

    /** The fields a user types into, in their order on the page. */
    private static List<Text> fields(Shell wizard) {
        List<Text> texts = SiteJobsTest.findAll(wizard, Text.class);
        texts.removeIf(t -> !t.isVisible() || !t.getEditable());
        return texts;
    }

    /** The first page: the e-mail address and the licence tick; a password makes the user an existing one. */
    private static void firstPage(Shell wizard, String email, String password) {
        fields(wizard).get(0).setText(email);
        Button licence = SiteJobsTest.findAll(wizard, Button.class).stream()
                .filter(b -> b.getText().startsWith("I have read")).findFirst().get();
        licence.setSelection(true);
        licence.notifyListeners(SWT.Selection, new Event());
        if (password != null) {
            // A click on a radio clears the other one.
            SiteJobsTest.findAll(wizard, Button.class).stream()
                    .filter(b -> b.getText().startsWith("I am a new")).findFirst().get().setSelection(false);
            Button existing = SiteJobsTest.findAll(wizard, Button.class).stream()
                    .filter(b -> b.getText().startsWith("I already have")).findFirst().get();
            existing.setSelection(true);
            existing.notifyListeners(SWT.Selection, new Event());
            fields(wizard).get(1).setText(password);
        }
        SiteJobsTest.press(wizard, "&Next >");
    }

    private static Event click() {
        Event event = new Event();
        event.button = 1;
        return event;
    }

    @Test
    public void withNoUserTheNewUserWizardOpensByItselfAndAddsTheUser() throws Exception {
        // Read when the AccountManager is first used.
        System.setProperty("user.home", Files.createTempDirectory("first-start").toString());
        File vendorData = Files.createTempDirectory("vendor").toFile();
        Process vendor = StandIns.vendor(vendorData);
        AccountManager manager = AccountManager.getInstance();
        Display display = Display.getDefault();
        try {
            // A user with a vendor account made elsewhere picks "I already have..."; the vendor refuses the licence
            // and the wizard says so.
            manager.signUp("elsewhere@example.org", true);
            manager.onText("elsewhere@example.org", "secret99".toCharArray());
            String[] refusal = new String[1];
            display.timerExec(1000, () -> {
                Shell wizard = wizard(display);
                firstPage(wizard, "elsewhere@example.org", "secret99");
                display.timerExec(500, () -> {
                    for (Shell message : display.getShells()) {
                        if ("Existing Account".equals(message.getText())) {
                            refusal[0] = SiteJobsTest.findAll(message, Label.class).stream().map(l -> l.getText())
                                    .filter(t -> t.startsWith("Your account")).findFirst().get();
                            message.close();
                        }
                    }
                });
                SiteJobsTest.press(wizard, "&Finish");
            });
            Monesafe monesafe = new Monesafe();
            monesafe.setListener(new PasswordRecoveryController(monesafe, manager));
            monesafe.start();
            assertEquals("Your account could not be added: it is not registered for this program.", refusal[0]);
            assertEquals(null, SessionManager.instance());

            // The login panel's link opens the wizard again for a new user. Too short a password, then a
            // confirmation that does not match, are refused on the page.
            String[] errors = new String[3];
            display.timerExec(500, () -> {
                Shell wizard = wizard(display);
                firstPage(wizard, "first@example.org", null);
                fields(wizard).get(0).setText("abc");
                fields(wizard).get(1).setText("abc");
                errors[0] = errorOf(wizard);
                fields(wizard).get(0).setText("secret99");
                errors[1] = errorOf(wizard);
                fields(wizard).get(1).setText("secret99");
                fields(wizard).get(2).setText("First pet?");
                fields(wizard).get(3).setText("Rex");
                errors[2] = errorOf(wizard);
                SiteJobsTest.press(wizard, "&Next >");
                SiteJobsTest.press(wizard, "&Finish");
            });
            Shell shell = (Shell) monesafe.getResult();
            SiteJobsTest.spin(() -> !SiteJobsTest.findAll(shell, ImageTextCanvas.class).isEmpty());
            SiteJobsTest.findAll(shell, ImageTextCanvas.class).stream()
                    .filter(c -> "New Monesafe user? Click here.".equals(c.getText())).findFirst().get()
                    .notifyListeners(SWT.MouseUp, click());

            assertEquals("The new password must be at least 6 characters long.", errors[0]);
            assertEquals("The new password and its confirmation do not match.", errors[1]);
            assertEquals(null, errors[2]);
            String users = new String(Files.readAllBytes(new File(System.getProperty("user.home"),
                    "Monesafe_Data/users.xml").toPath()), "UTF-8");
            assertTrue(users.indexOf("<name>first@example.org</name>") >= 0);
            assertTrue(new String(Files.readAllBytes(new File(vendorData, "accounts.txt").toPath()))
                    .indexOf("first@example.org") >= 0);
            // The new user is logged in, with a data file of its own.
            assertEquals("first@example.org", SessionManager.instance().getPreferences().getName());
            assertTrue(SessionManager.instance().getPreferences().getDataFile().length() > 0);
            monesafe.shutdown();
        } finally {
            vendor.destroy();
        }
    }
}
