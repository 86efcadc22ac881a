package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvito.monesafe.ui.swt.Monesafe;

import java.io.File;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.ToggleHyperlink;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program's start as Monesafe.main joins it: the login panel, a wrong password, the login that opens the main
 * window where the last session left it, the update of the user's sites that it starts when "Update websites upon
 * login" is ticked, a bookmark in the Transaction Monitor, Help > About, and the lock after idle time. The window's
 * panels stay with the program's singletons, so this class runs in a JVM of its own.
 */
public class StartJobTest {
    private static final AccountManager MANAGER = AccountManager.getInstance();

    @BeforeClass
    public static void startBank() throws Exception {
        SiteJobsTest.startBank();
    }

    @AfterClass
    public static void stopBank() {
        SiteJobsTest.stopBank();
    }

    /** The Transaction Monitor's rows: their text starts with the transaction's date. */
    private static java.util.List<ExpandableComposite> transactionRows(Composite parent) {
        java.util.List<ExpandableComposite> rows = new java.util.ArrayList<ExpandableComposite>();
        for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
            if (child instanceof ExpandableComposite && child.isVisible()
                    && ((ExpandableComposite) child).getText().matches("\\d\\d/\\d\\d/\\d\\d.*")) {
                rows.add((ExpandableComposite) child);
            } else if (child instanceof Composite) {
                rows.addAll(transactionRows((Composite) child));
            }
        }
        return rows;
    }

    private static java.util.List<String> lines(File file) {
        try {
            return java.nio.file.Files.readAllLines(file.toPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The link of that text in the Websites section of the site whose name is given. */
    private static ImageHyperlink linkOfSite(Shell shell, String site, String text) {
        for (ImageHyperlink link : SiteJobsTest.findAll(shell, ImageHyperlink.class)) {
            Composite section = link.getParent();
            while (!(section instanceof ExpandableComposite) && section != null) {
                section = section.getParent();
            }
            if (text.equals(link.getText()) && ((ExpandableComposite) section).getText().startsWith(site)) {
                return link;
            }
        }
        return null;
    }

    /** Closes the window of that title that is open half a second from now; the returned holder gets its title. */
    private static String[] closeWhenOpen(Display display, String title) {
        String[] seen = new String[1];
        display.timerExec(500, () -> {
            for (Shell open : display.getShells()) {
                if (!open.isDisposed() && title.equals(open.getText())) {
                    seen[0] = title;
                    open.close();
                }
            }
        });
        return seen;
    }

    /** Presses Enter on a link, as a user does with the keyboard. */
    private static void activate(org.eclipse.swt.widgets.Control link) {
        Event enter = new Event();
        enter.character = '\r';
        enter.keyCode = SWT.CR;
        link.notifyListeners(SWT.KeyDown, enter);
    }

    @Test
    public void startShowsTheLoginPanelThatRefusesAWrongPasswordLogsInAndUpdatesTheSitesAndLocksWhenIdle() throws Exception {
        // A user with the bank stand-in's site, as Add New Website leaves it.
        String name = UserJobsTest.logIn("start@example.org");
        SessionManager.instance().getLedger().getFilters().addSite(SiteJobsTest.site("bankpass1"));
        // A site read before, whose password has changed at the bank since.
        Account wrong = SiteJobsTest.site("bankpass1");
        wrong.setName("Old Login");
        wrong.setUrl(new java.net.URL(SiteJobsTest.bankUrl + "?old"));
        SessionManager.instance().getLedger().getFilters().addSite(wrong);
        wrong.reload();
        wrong.getHints().put("signin:password", "wrongpass");
        // The window's place and size, as the last session left them.
        Preferences.getInstance().setRange(60, 40);
        Preferences.getInstance().setLimit(1000, 800);
        SessionManager.instance().save();
        MANAGER.clear();

        File links = StandIns.linkHandler();
        Monesafe monesafe = new Monesafe();
        monesafe.setListener(new PasswordRecoveryController(monesafe, MANAGER));
        monesafe.start();
        // The main panel is built half a second after the window appears, as the user reads the login panel.
        SiteJobsTest.spinFor(1000);
        Shell shell = (Shell) monesafe.getResult();
        LoginPanel login = SiteJobsTest.findAll(shell, LoginPanel.class).get(0);
        // The update status shows the launcher's state: started directly, this is the latest version.
        assertTrue(SiteJobsTest.findAll(login, Label.class).stream()
                .anyMatch(l -> "Currently running the latest version of Monesafe.".equals(l.getText())));
        // "Forgot your password?" hands its page to the system's handler of links.
        Event click = new Event();
        click.button = 1;
        SiteJobsTest.findAll(login, ImageTextCanvas.class).stream()
                .filter(c -> "Forgot your password?".equals(c.getText())).findFirst().get()
                .notifyListeners(SWT.MouseUp, click);
        Combo users = SiteJobsTest.findAll(login, Combo.class).get(0);
        users.select(users.indexOf(name));
        Text password = SiteJobsTest.findAll(login, Text.class).stream()
                .filter(t -> (t.getStyle() & SWT.PASSWORD) != 0).findFirst().get();

        password.setText("wrongpass");
        SiteJobsTest.press(login, "  &Login  ");
        SiteJobsTest.spin(() -> SiteJobsTest.findAll(login, Label.class).stream()
                .anyMatch(l -> l.getText().startsWith(" Incorrect password") && l.isVisible()));
        assertTrue(SiteJobsTest.findAll(login, Label.class).stream()
                .anyMatch(l -> l.getText().startsWith(" Incorrect password") && l.isVisible()));

        // "Update websites upon login" updates every site once the main window is there, and the choice is
        // remembered for the next start.
        Button update = SiteJobsTest.findAll(login, Button.class).stream()
                .filter(b -> b.getText().startsWith("Update websites")).findFirst().get();
        update.setSelection(true);
        update.notifyListeners(SWT.Selection, new Event());
        SiteJobsTest.findAll(login, Button.class).stream()
                .filter(b -> b.getText().equals("Remember my choice")).findFirst().get().setSelection(true);
        password.setText("secret99");
        SiteJobsTest.press(login, "  &Login  ");
        SiteJobsTest.spin(login::isDisposed);
        assertTrue(login.isDisposed());
        // The main window's menus come with the login.
        assertTrue(monesafe.getMenuBarManager().find("Websites") != null);
        assertTrue(monesafe.getMenuBarManager().find("Security") != null);
        assertEquals(name, SessionManager.instance().getPreferences().getName());
        SiteJobsTest.spin(() -> SiteJobsTest.findAll(shell, Label.class).stream()
                .anyMatch(l -> "Finished Updating.".equals(l.getText())));
        SiteJobsTest.spinFor(1000);
        Account bank = SessionManager.instance().getLedger().getFilters().getSites()[0];
        assertEquals("Example Bank", bank.getName());
        assertEquals(2, bank.getItems().length);
        // The tip that the update has finished shows for a while.
        assertTrue(java.util.Arrays.stream(shell.getDisplay().getShells()).anyMatch(tip -> !tip.isDisposed()
                && SiteJobsTest.findAll(tip, Label.class).stream().anyMatch(l -> "Monesafe Update Finished".equals(l.getText()))));
        // The site with a wrong remembered password read nothing and says so.
        assertTrue(SiteJobsTest.findAll(shell, CLabel.class).stream().anyMatch(l -> l.isVisible()
                && "Update Error: Could not log in to site. Please edit your login information.".equals(l.getText())));
        assertTrue(MANAGER.getEntry(name).isOpen());
        assertEquals(new Rectangle(60, 40, 1000, 800), shell.getBounds());

        // An account's link opens its details.
        String[] details = closeWhenOpen(shell.getDisplay(), "Account Details");
        activate(SiteJobsTest.findAll(shell, ImageHyperlink.class).stream()
                .filter(l -> "Checking".equals(l.getText())).findFirst().get());
        assertEquals("Account Details", details[0]);
        // A site's Update runs it again, in the browser window.
        boolean[] updated = new boolean[1];
        bank.addObserver2((source, event) -> updated[0] |= event instanceof ChangeEvent
                && ((ChangeEvent) event).getCode() == ChangeEvent.SITE_FINISHED);
        activate(linkOfSite(shell, "Example Bank", "Update"));
        SiteJobsTest.spin(() -> updated[0]);
        assertTrue(updated[0]);
        assertEquals(2, bank.getItems().length);
        // "Move Site to Trash" of the site that could not log in takes it out of the Websites section.
        activate(linkOfSite(shell, "Old Login", "Move Site to Trash"));
        SiteJobsTest.spinFor(500);
        assertTrue(java.util.Arrays.stream(SessionManager.instance().getLedger().getFilters().getSites())
                .anyMatch(site -> "Old Login".equals(site.getName()) && !site.isOpen()));
        assertTrue(SiteJobsTest.findAll(shell, ImageHyperlink.class).stream()
                .filter(l -> "Move Site to Trash".equals(l.getText())).count() == 1);

        // Transaction Monitor: a transaction's Bookmark, then View Bookmarks leaves only that one.
        SiteJobsTest.spinFor(500);
        java.util.List<ExpandableComposite> rows = transactionRows(shell);
        int all = rows.size();
        assertTrue(all > 1);
        activate(SiteJobsTest.findAll(rows.get(0), ToggleHyperlink.class).get(0));
        SiteJobsTest.spinFor(500);
        activate(SiteJobsTest.findAll(rows.get(0), ImageHyperlink.class).stream()
                .filter(l -> "Bookmark".equals(l.getText())).findFirst().get());
        String bookmarked = rows.get(0).getText();
        activate(SiteJobsTest.findAll(shell, ImageHyperlink.class).stream()
                .filter(l -> "View Bookmarks".equals(l.getText())).findFirst().get());
        SiteJobsTest.spinFor(500);
        rows = transactionRows(shell);
        assertEquals(1, rows.size());
        assertEquals(bookmarked, rows.get(0).getText());
        // View All shows them all again.
        activate(SiteJobsTest.findAll(shell, ImageHyperlink.class).stream()
                .filter(l -> "View All".equals(l.getText())).findFirst().get());
        SiteJobsTest.spinFor(500);
        assertEquals(all, transactionRows(shell).size());

        // Help > About opens over the main window.
        String[] about = closeWhenOpen(shell.getDisplay(), "About Cashbook");
        MenuManager help = (MenuManager) monesafe.getMenuBarManager().find("Help");
        ((ActionContributionItem) help.find("About")).getAction().run();
        assertEquals("About Cashbook", about[0]);

        // Help > User Guide, Help > Contact Us and the News & Alerts help links hand their address to the system's
        // handler of links, as the forgot-password link did.
        ((ActionContributionItem) help.find("Manual")).getAction().run();
        ((ActionContributionItem) ((MenuManager) help.find("Contact")).find("Email:support@vendor.example")).getAction()
                .run();
        for (ImageHyperlink link : SiteJobsTest.findAll(shell, ImageHyperlink.class)) {
            if (link.getText().startsWith("Reporting fraud") || link.getText().startsWith("Obtaining your free")) {
                activate(link);
            }
        }
        SiteJobsTest.spin(() -> links.exists() && links.length() > 0 && lines(links).size() == 5);
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList(
                "https://www.nimbusworks.example/secure/password_forgotten.php",
                "http://www.vendor.example/help/User_Guide.htm", "mailto:support@vendor.example",
                "http://vendor.example/help/Youridentity.htm#reportfraud", "http://www.annualcreditreport.com")),
                new java.util.HashSet<String>(lines(links)));

        // Security > Lock Monesafe: the lock opens only with the user's password.
        Display display = shell.getDisplay();
        boolean[] lock = new boolean[3];
        Runnable unlock = () -> {
            for (Shell locked : display.getShells()) {
                if (!locked.isDisposed() && "Program Locked - Monesafe".equals(locked.getText())) {
                    lock[0] = true;
                    Text unlockPassword = SiteJobsTest.findAll(locked, Text.class).stream()
                            .filter(t -> (t.getStyle() & SWT.PASSWORD) != 0).findFirst().get();
                    unlockPassword.setText("wrongpass");
                    SiteJobsTest.press(locked, " Unlock ");
                    lock[1] = !locked.isDisposed();
                    unlockPassword.setText("secret99");
                    SiteJobsTest.press(locked, " Unlock ");
                    lock[2] = locked.isDisposed();
                }
            }
        };
        display.timerExec(500, unlock);
        MenuManager security = (MenuManager) monesafe.getMenuBarManager().find("Security");
        ((ActionContributionItem) security.find("Lock")).getAction().run();
        assertTrue(lock[0]);
        assertTrue(lock[1]);
        assertTrue(lock[2]);

        // Idle lock: with a short idle time, the next input starts the timer and the lock opens.
        lock[2] = false;
        Preferences.getInstance().setTimeoutMillis(300);
        display.timerExec(1500, unlock);
        shell.notifyListeners(SWT.MouseMove, new Event());
        SiteJobsTest.spin(() -> lock[2]);
        assertTrue(lock[2]);
        // The window's geometry is restored a moment after login; that runs before the window goes.
        SiteJobsTest.spinFor(1000);

        // File > Exit keeps the window's place and size with the user's data, and the next login reads them.
        shell.setBounds(70, 50, 900, 700);
        ((ActionContributionItem) ((MenuManager) monesafe.getMenuBarManager().find("File")).find("Exit"))
                .getAction().run();
        assertTrue(shell.isDisposed());
        Preferences.getInstance().setRange(0, 0);
        assertTrue(MANAGER.authenticateName(name, "secret99".toCharArray()));
        assertEquals(70, Preferences.getInstance().getRangeStart());
        assertEquals(50, Preferences.getInstance().getRangeEnd());
        assertEquals(900, Preferences.getInstance().getLimitStart());
        assertEquals(700, Preferences.getInstance().getLimitEnd());
        // The site moved to the trash stays there.
        assertTrue(java.util.Arrays.stream(SessionManager.instance().getLedger().getFilters().getSites())
                .anyMatch(site -> "Old Login".equals(site.getName()) && !site.isOpen()));
        MANAGER.clear();
    }

}
