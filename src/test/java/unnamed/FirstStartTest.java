package unnamed;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import com.jalvito.monesafe.ui.swt.Monesafe;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The first start, with no user yet: the new-user wizard opens by itself. Runs in a JVM of its own (see the pom),
 * with a home of its own, so that no user of the other tests counts.
 */
public class FirstStartTest {

    @Test
    public void withNoUserTheNewUserWizardOpensByItself() throws Exception {
        // Read when the AccountManager is first used.
        System.setProperty("user.home", Files.createTempDirectory("first-start").toString());
        Display display = Display.getDefault();
        String[] opened = new String[1];
        display.timerExec(1000, () -> {
            for (Shell shell : display.getShells()) {
                if ("Add User - Monesafe".equals(shell.getText())) {
                    opened[0] = shell.getText();
                    shell.close();
                }
            }
        });

        Monesafe monesafe = new Monesafe();
        monesafe.setListener(new PasswordRecoveryController(monesafe, AccountManager.getInstance()));
        monesafe.start();

        assertEquals("Add User - Monesafe", opened[0]);
        monesafe.shutdown();
    }
}
