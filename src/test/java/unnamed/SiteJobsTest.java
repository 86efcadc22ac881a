package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.jalvito.monesafe.ui.swt.Monesafe;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The website jobs against the bank stand-in: a site's update reads its accounts and statements into the ledger,
 * a wrong remembered password reads nothing, the alerts of the accounts read, and the institution list.
 */
public class SiteJobsTest {
    private static final AccountManager MANAGER = AccountManager.getInstance();
    private static Process bank;
    static String bankUrl;

    @BeforeClass
    public static void startBank() throws Exception {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 2);
        File data = File.createTempFile("bank", ".txt");
        Files.write(data.toPath(), ("login ann bankpass1\n"
                + "account Checking;123-456-789;42.00;;;\n"
                + "transaction 12/01/2026;Grocery Store;-45.20\n"
                + "transaction 12/03/2026;Payroll Deposit;2100.00\n"
                + "transaction 12/05/2026;Electric Company;-88.15\n"
                + "account Visa Card;4111-0001;-4900.00;5000.00;"
                + new SimpleDateFormat("MM/dd/yyyy").format(due.getTime()) + ";35.00\n"
                + "transaction 12/02/2026;Book Shop;-25.99\n").getBytes("UTF-8"));
        int port = StandIns.freePort();
        bank = StandIns.start("stubs/bank/BankServer.java", String.valueOf(port), data.getPath());
        bankUrl = "http://localhost:" + port + "/";
        MANAGER.initCrypto();
    }

    @AfterClass
    public static void stopBank() {
        MANAGER.clear();
        bank.destroy();
    }

    @After
    public void logOut() {
        MANAGER.clear();
    }

    static Account site(String password) throws Exception {
        Account site = SiteFactory.create("Example Bank", new URL(bankUrl));
        site.getHints().put("signin:userid", "ann");
        site.getHints().put("signin:password", password);
        // Its run, as the update queue sets it up.
        SwtUtils.ensureDocument(site, ObservableTask.STATE_IDLE).getStore().setAccount(site);
        return site;
    }

    @Test
    public void updateReadsEveryAccountIntoTheLedger() throws Exception {
        updatedSite();
        String user = SessionManager.instance().getPreferences().getName();

        AccountRecord[] accounts = SessionManager.instance().getLedger().getCookies().getAll();
        assertEquals(2, accounts.length);
        assertEquals("Checking", accounts[0].getName());
        assertEquals("123-456-789", accounts[0].getDescription());
        assertEquals("42.00", accounts[0].getCategory().toString());
        assertEquals(3, ((QueryBuilder) accounts[0]).getAll().length);
        assertEquals("Visa Card", accounts[1].getName());

        // The accounts, their transactions and the site's remembered values are kept for the next login.
        SessionManager.instance().save();
        MANAGER.clear();
        assertTrue(MANAGER.authenticateName(user, "secret99".toCharArray()));
        DocumentState ledger = SessionManager.instance().getLedger();
        assertEquals("Checking", ledger.getCookies().getAll()[0].getName());
        assertEquals(3, ((QueryBuilder) ledger.getCookies().getAll()[0]).getAll().length);
        assertEquals("bankpass1", ledger.getFilters().getSites()[0].getHints().get("signin:password"));

        // News & Alerts: the checking balance is low, and the card's payment is due in two days with 98% of its
        // credit used.
        Display display = Display.getDefault();
        AlertsPanel alerts = new AlertsPanel(new Shell(display), new FormToolkit(display));
        alerts.refreshAlerts();
        AccountLink[] links = alerts.getAlerts();
        assertEquals(3, links.length);
        for (AccountLink link : links) {
            assertEquals("WARNING", link.getDescription());
        }
        assertEquals("Low Balance Alert: $42.00", links[0].getName());
        assertTrue(links[1].getName().startsWith("Payment Alert: due on"));
        assertEquals("Available Credit Alert: 98% used", links[2].getName());
        MANAGER.clear();
    }

    /** Logs a new user in and updates the site, as the site's Update does. */
    private static Account updatedSite() throws Exception {
        String user = UserJobsTest.logIn("sites@example.org");
        Account site = site("bankpass1");
        SessionManager.instance().getLedger().getFilters().addSite(site);
        site.reload();
        WebScout.register(site);
        return site;
    }

    /** Opens Websites > Trash, selects the row and presses the named button; OK answers the expunge question. */
    private static void pressInTrash(int row, String label) {
        Display display = Display.getDefault();
        TrashRestoreDialog dialog = new TrashRestoreDialog(new Shell(display));
        dialog.setBlockOnOpen(false);
        dialog.open();
        findAll(dialog.getShell(), List.class).get(0).select(row);
        display.timerExec(500, () -> {
            for (Shell question : display.getShells()) {
                if ("Expunge - Monesafe".equals(question.getText())) {
                    findAll(question, Button.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get()
                            .notifyListeners(SWT.Selection, new Event());
                }
            }
        });
        press(dialog.getShell(), label);
        dialog.close();
    }

    static <T> java.util.List<T> findAll(Composite parent, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Composite) {
                found.addAll(findAll((Composite) child, type));
            }
        }
        return found;
    }

    @Test
    public void trashUndeletesAndExpungesASiteAndAnInactiveAccount() throws Exception {
        Account site = updatedSite();
        DocumentState ledger = SessionManager.instance().getLedger();

        // Row 1 is the first deleted site.
        site.setOpen(false);
        pressInTrash(1, "&Undelete");
        assertTrue(site.isOpen());

        // An inactive account of an open site: with no deleted site, its row follows the placeholder, a blank row
        // and the accounts' header.
        AccountRecord checking = ledger.getAccountList().getAll()[0];
        checking.setActive(false);
        pressInTrash(4, "&Undelete");
        assertTrue(checking.isActive());
        checking.setActive(false);
        pressInTrash(4, "&Expunge!");
        assertEquals(1, ledger.getAccountList().getAll().length);

        site.setOpen(false);
        pressInTrash(1, "&Expunge!");
        assertEquals(0, ledger.getSiteRegistry().getSites().length);
        assertEquals(0, ledger.getAccountList().getAll().length);
        MANAGER.clear();
    }

    @Test
    public void deletedTransactionIsRecordedAndKept() throws Exception {
        updatedSite();
        String user = SessionManager.instance().getPreferences().getName();
        SessionManager.instance().getRegistry();
        QueryBuilder checking = (QueryBuilder) SessionManager.instance().getLedger().getCookies().getAll()[0];

        assertTrue(checking.removeTransaction(checking.getAll()[0]));
        assertEquals(1, SessionManager.instance().getLedger().getActionQueue().getItems().length);

        SessionManager.instance().save();
        MANAGER.clear();
        assertTrue(MANAGER.authenticateName(user, "secret99".toCharArray()));
        Placeable[] kept = SessionManager.instance().getLedger().getActionQueue().getItems();
        assertEquals(1, kept.length);
        assertTrue(kept[0] instanceof DeletedTransaction);
        MANAGER.clear();
    }

    @Test
    public void sessionLogKeepsTheFetchedPagesEncrypted() throws Exception {
        updatedSite();
        EncryptedLogFile log = EncryptedLogFile.getInstance();
        String page = "<qfx:page_url url=\"" + bankUrl;

        String stored = new String(Files.readAllBytes(log.getLogFile().toPath()), "ISO-8859-1");
        assertTrue(stored.indexOf(page) < 0);
        String read = new String(log.openForReading().readAllBytes(), "UTF-8");
        assertTrue(read.indexOf(page) >= 0);
    }

    @Test
    public void phishingCheckPassesAnOpenSiteAndAListedInstitutionAndWarnsOfAnUnknownOne() throws Exception {
        Account site = updatedSite();
        Display display = Display.getDefault();
        FormToolkit toolkit = new FormToolkit(display);
        // The open site is verified and handed to the browser window.
        PhishingCheckDialog known = new PhishingCheckDialog(new Shell(display), toolkit, new URL(bankUrl + "login.html"));
        known.setBlockOnOpen(false);
        known.open();
        spin(() -> known.getShell() == null);
        assertNull(known.getShell());

        // With the site in the trash, the same host is verified as the shipped list's institution.
        site.setOpen(false);
        PhishingCheckDialog listed = new PhishingCheckDialog(new Shell(display), toolkit,
                new URL("http://localhost:8650/login"));
        listed.setBlockOnOpen(false);
        listed.open();
        PhishingCheckDialog unknown = new PhishingCheckDialog(new Shell(display), toolkit,
                new URL("http://www.unknown-bank.example/"));
        unknown.setBlockOnOpen(false);
        unknown.open();
        // The warning panel shares its place with the progress panel; the check raises it when nothing matches.
        Composite warning = findAll(unknown.getShell(), ImageTextCanvas.class).get(0).getParent();

        spin(() -> listed.getShell() == null && warning.getParent().getChildren()[0] == warning);
        // The unknown one stays with its warning.
        assertNull(listed.getShell());
        assertNotNull(unknown.getShell());
        assertEquals(warning, warning.getParent().getChildren()[0]);
        unknown.close();
    }

    private static ImportWizardDialog openWizard(org.eclipse.jface.wizard.Wizard wizard) {
        // The wizard's banner, as Monesafe registers it at start.
        if (JFaceResources.getImageRegistry().getDescriptor(Monesafe.CHECKERS_VERTICAL_ID) == null) {
            JFaceResources.getImageRegistry().put(Monesafe.CHECKERS_VERTICAL_ID,
                    ImageDescriptor.createFromURL(SiteJobsTest.class.getClassLoader().getResource("images/checkerv.jpg")));
        }
        ImportWizardDialog dialog = new ImportWizardDialog(new Shell(Display.getDefault()), wizard);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    static void press(Composite parent, String label) {
        findAll(parent, Button.class).stream().filter(b -> label.equals(b.getText())).findFirst().get()
                .notifyListeners(SWT.Selection, new Event());
    }

    @Test
    public void editSiteKeepsTheNewNameAndLoginAndCancelKeepsTheOld() throws Exception {
        Account site = updatedSite();
        FormToolkit toolkit = new FormToolkit(Display.getDefault());
        // The login has changed at the bank: the user signs in on the guide page, and the new values are kept. The
        // page waits for the user although the old values could fill the form.
        site.getHints().put("signin:password", "oldpass");
        signInOnTheGuidePage(openWizard(new EditAccountWizard(site, toolkit)).getShell());
        assertEquals("bankpass1", site.getHints().get("signin:password"));

        EditAccountWizard edit = new EditAccountWizard(site, toolkit);
        ImportWizardDialog dialog = openWizard(edit);
        findAll((Composite) edit.accountPage.getControl(), Text.class).get(0).setText("My Bank");
        press(dialog.getShell(), "&Finish");
        assertEquals("My Bank", site.getName());

        edit = new EditAccountWizard(site, toolkit);
        dialog = openWizard(edit);
        findAll((Composite) edit.accountPage.getControl(), Text.class).get(0).setText("Other Bank");
        press(dialog.getShell(), "Cancel");
        assertEquals("My Bank", site.getName());
        assertEquals(bankUrl, site.getUrl().toString());

        // Once more, after the wizards above.
        site.getHints().put("signin:password", "oldpass");
        signInOnTheGuidePage(openWizard(new EditAccountWizard(site, toolkit)).getShell());
        assertEquals("bankpass1", site.getHints().get("signin:password"));
        MANAGER.clear();
    }

    private static int countOfType(AccountRecord account, int type) {
        int count = 0;
        for (Entity2 entry : ((QueryBuilder) account).getAll()) {
            if (((EditableEntry) entry).getStatus() == TransactionType3.ALL_TYPES.get(type)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void accountDetailsShowTheYearsTransactionsAndKeepTheTypeAndTheNewName() throws Exception {
        updatedSite();
        Display display = Display.getDefault();
        AccountRecord checking = SessionManager.instance().getLedger().getCookies().getAll()[0];
        AccountDetailsDialog dialog = new AccountDetailsDialog(new Shell(display), new FormToolkit(display), checking);
        dialog.setBlockOnOpen(false);
        dialog.open();

        Table table = findAll(dialog.getShell(), Table.class).get(0);
        assertEquals(3, table.getItemCount());
        // The Type cell of a selected row is edited through its combo, and the ledger keeps the new type.
        table.setSelection(0);
        Event select = new Event();
        select.item = table.getItem(0);
        table.notifyListeners(SWT.Selection, select);
        org.eclipse.swt.widgets.Combo type = findAll(table, org.eclipse.swt.widgets.Combo.class).get(0);
        int newType = type.getSelectionIndex() == 0 ? 1 : 0;
        int before = countOfType(checking, newType);
        type.select(newType);
        type.notifyListeners(SWT.Selection, new Event());
        assertEquals(type.getItem(newType), table.getItem(0).getText(2));
        assertEquals(before + 1, countOfType(checking, newType));

        java.util.List<Text> fields = findAll(dialog.getShell(), Text.class);
        fields.get(0).setText("Everyday");
        fields.get(1).setText("555-1");
        press(dialog.getShell(), "Save");

        AccountRecord kept = SessionManager.instance().getLedger().getCookies().getAll()[0];
        assertEquals("Everyday", kept.getName());
        assertEquals("555-1", kept.getDescription());
    }

    @Test
    public void addWebsitePageFillsAPickedInstitutionAndRefusesADuplicateNameAndAnEmptyUrl() throws Exception {
        updatedSite();
        AccountWizard wizard = new AccountWizard(new FormToolkit(Display.getDefault()));
        ImportWizardDialog dialog = openWizard(wizard);
        java.util.List<Text> fields = findAll((Composite) wizard.page.getControl(), Text.class);
        Text name = fields.get(0);
        Text url = fields.get(fields.size() - 1);

        // Typed in the URL field, a host names the site by its label before the suffix, with or without a
        // second-level part.
        url.forceFocus();
        url.setText("https://www.bank.de/");
        assertEquals("Bank", name.getText());
        url.setText("https://online.bank.co.uk/");
        assertEquals("Bank", name.getText());
        url.setText(bankUrl);
        assertEquals("localhost", name.getText());
        assertTrue(wizard.page.isPageComplete());
        name.forceFocus();
        name.setText("example BANK");
        assertFalse(wizard.page.isPageComplete());
        assertTrue(wizard.page.getErrorMessage().startsWith("An institution with this name already exists"));
        name.setText("localhost");
        url.setText("");
        assertFalse(wizard.page.isPageComplete());
        assertEquals("URL should not be empty.", wizard.page.getErrorMessage());
        // A name typed after the URL was cleared still leaves the page incomplete.
        name.setText("Other Bank");
        assertFalse(wizard.page.isPageComplete());
        assertEquals("URL should not be empty.", wizard.page.getErrorMessage());

        // Typing "Exa" narrows the shipped institution list to its matches; picking the row fills name and URL.
        InstitutionList institutions = findAll((Composite) wizard.page.getControl(), InstitutionList.class).get(0);
        institutions.setFilter("Exa");
        List matches = findAll(institutions, List.class).get(0);
        assertEquals(1, matches.getItemCount());
        matches.select(0);
        matches.notifyListeners(SWT.Selection, new Event());
        assertEquals("Example Bank", name.getText());
        assertEquals("http://localhost:8650/", url.getText());
        dialog.close();
    }

    @Test
    public void addWebsiteGuidePageLogsInToTheSiteAndFinishAddsIt() throws Exception {
        // The Transaction Monitor's model, fed by the window's events as at login.
        Monesafe monesafe = new Monesafe();
        MonitorManager monitor = new MonitorManager(monesafe);
        Shell shell = newSiteWizard("guide@example.org");
        monesafe.getEventBus().publishCode(ChangeEvent.LEDGER_LOADED);
        // The run reads the accounts, and once it finishes the page finishes the wizard.
        signInOnTheGuidePage(shell);
        Account site = SessionManager.instance().getLedger().getFilters().getSites()[0];
        assertEquals("localhost", site.getName());
        assertEquals(2, site.getItems().length);
        assertEquals(2, SessionManager.instance().getLedger().getCookies().getAll().length);
        // The monitor lists the site's transactions with no Update.
        spin(() -> monitor.getMonitors().length == 4);
        assertEquals(4, monitor.getMonitors().length);
        MANAGER.clear();
    }

    @Test
    public void cancelOnTheGuidePageOfANewSiteClosesTheWizardAndAddsNoSite() throws Exception {
        Shell shell = newSiteWizard("cancel@example.org");
        toTheGuidePage(shell);
        press(shell, "Cancel");
        assertTrue(shell.isDisposed());
        assertEquals(0, SessionManager.instance().getLedger().getFilters().getSites().length);
    }

    /** Logs a new user in and opens Add New Website with the bank's address typed in. */
    private static Shell newSiteWizard(String user) {
        UserJobsTest.logIn(user);
        AccountWizard wizard = new AccountWizard(new FormToolkit(Display.getDefault()));
        ImportWizardDialog dialog = openWizard(wizard);
        java.util.List<Text> fields = findAll((Composite) wizard.page.getControl(), Text.class);
        fields.get(fields.size() - 1).setText(bankUrl);
        return dialog.getShell();
    }

    /** Goes on to the guide page, where the site's sign-in page shows in the browser view and the run waits. */
    private static Browser toTheGuidePage(Shell shell) throws InterruptedException {
        press(shell, "&Next >");
        Browser browser = findAll(shell, Browser.class).get(0);
        spin(() -> browser.getText().indexOf("name=\"signin\"") >= 0);
        // The run waits there for the user.
        spinFor(1000);
        assertFalse(shell.isDisposed());
        return browser;
    }

    /** Signs in on the guide page as the user does; returns once the finished run has closed the wizard. */
    private static void signInOnTheGuidePage(Shell shell) throws InterruptedException {
        toTheGuidePage(shell).execute("document.signin.userid.value='ann';document.signin.password.value='bankpass1';"
                + "document.signin.submit();");
        spin(shell::isDisposed);
    }

    /** Runs the event loop for that many milliseconds. */
    static void spinFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        spin(() -> System.currentTimeMillis() > end);
    }

    /** Runs the event loop until the condition holds, for at most 20 seconds. */
    static void spin(java.util.function.BooleanSupplier condition) throws InterruptedException {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
    }

    @Test
    public void problemReportReachesTheReceiverWithTheLog() throws Exception {
        updatedSite();
        // The filter "Checking, " also holds an empty term; the log is still redacted.
        Thread redact = new Thread(() -> EncryptedLogFile.getInstance().redact(new String[] { "Checking", "" }));
        redact.setDaemon(true);
        redact.start();
        redact.join(10000);
        assertFalse(redact.isAlive());
        File received = Files.createTempDirectory("vendor").toFile();
        Process vendor = StandIns.vendor(received);
        try {
            HttpFetcher.getInstance().sendErrorLog("ann@example.org", "The statement page did not load.");
        } finally {
            System.clearProperty("monesafe.standin");
            vendor.destroy();
        }

        File report = new File(received, "reports").listFiles()[0];
        assertEquals("The statement page did not load.",
                new String(Files.readAllBytes(new File(report, "body.txt").toPath()), "UTF-8"));
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(new File(report, "monerrlog.zip"))) {
            String log = new String(zip.getInputStream(zip.getEntry("monerr.log")).readAllBytes(), "UTF-8");
            assertTrue(log.indexOf("<qfx:page_url url=\"" + bankUrl) >= 0);
            assertTrue(log.indexOf("Checking") < 0 && log.indexOf("XXXXXXXX") >= 0);
        }
    }

    @Test
    public void newsItemsOfTheFeedBecomeAlerts() throws Exception {
        File feed = Files.createTempDirectory("vendor").toFile();
        Files.write(new File(feed, "news.txt").toPath(), "Rates rise & fall\thttp://news.example/rates\n".getBytes("UTF-8"));
        Process vendor = StandIns.vendor(feed);
        try {
            Display display = Display.getDefault();
            AlertsPanel alerts = new AlertsPanel(new Shell(display), new FormToolkit(display));
            for (int i = 0; i < 100 && alerts.getAlerts().length == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, alerts.getAlerts().length);
            assertEquals("Rates rise & fall", alerts.getAlerts()[0].getName());
        } finally {
            System.clearProperty("monesafe.standin");
            vendor.destroy();
        }
    }

    @Test
    public void wrongRememberedPasswordReadsNothing() throws Exception {
        Account site = site("wrongpass");
        site.reload();
        assertEquals(0, site.getItems().length);
    }

    @Test
    public void stopEndsTheRunAfterTheAccountReadSoFar() throws Exception {
        Account site = site("bankpass1");
        // Stop is pressed as the first account's statement has been read.
        site.addObserver2((source, event) -> {
            if (event instanceof ChangeEvent && ((ChangeEvent) event).getCode() == ChangeEvent.RESULT) {
                site.clearPending();
            }
        });
        site.reload();
        assertEquals(1, site.getItems().length);
    }
}
