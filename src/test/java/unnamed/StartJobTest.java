package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvito.monesafe.ui.swt.Monesafe;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program's start as Monesafe.main joins it: the login panel, a wrong password, and the login that opens the
 * main window. The window's panels stay with the program's singletons, so this class runs in a JVM of its own.
 */
public class StartJobTest {
    private static final AccountManager MANAGER = AccountManager.getInstance();

    @BeforeClass
    public static void crypto() throws Exception {
        MANAGER.initCrypto();
    }

    /** Runs the event loop until the condition holds, for at most 20 seconds. */
    private static void spinUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
    }

    private static void spinFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        spinUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void startShowsTheLoginPanelThatRefusesAWrongPasswordAndLogsIn() throws Exception {
        String name = UserJobsTest.createUser("start@example.org", "secret99");
        Monesafe monesafe = new Monesafe();
        monesafe.setListener(new PasswordRecoveryController(monesafe, MANAGER));
        monesafe.start();
        // The main panel is built half a second after the window appears, as the user reads the login panel.
        spinFor(1000);
        Shell shell = (Shell) monesafe.getResult();
        LoginPanel login = SiteJobsTest.findAll(shell, LoginPanel.class).get(0);
        Combo users = SiteJobsTest.findAll(login, Combo.class).get(0);
        users.select(users.indexOf(name));
        Text password = SiteJobsTest.findAll(login, Text.class).stream()
                .filter(t -> (t.getStyle() & SWT.PASSWORD) != 0).findFirst().get();

        password.setText("wrongpass");
        SiteJobsTest.press(login, "  &Login  ");
        spinUntil(() -> SiteJobsTest.findAll(login, Label.class).stream()
                .anyMatch(l -> l.getText().startsWith(" Incorrect password") && l.isVisible()));
        assertTrue(SiteJobsTest.findAll(login, Label.class).stream()
                .anyMatch(l -> l.getText().startsWith(" Incorrect password") && l.isVisible()));

        password.setText("secret99");
        SiteJobsTest.press(login, "  &Login  ");
        spinUntil(login::isDisposed);
        assertTrue(login.isDisposed());
        assertEquals(name, SessionManager.instance().getPreferences().getName());
        // The window's geometry is restored a moment after login; that runs before the window goes.
        spinFor(1000);
        monesafe.shutdown();
    }

}
