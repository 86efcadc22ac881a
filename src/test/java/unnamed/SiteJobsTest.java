package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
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
    private static String bankUrl;

    @BeforeClass
    public static void startBank() throws Exception {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 2);
        File data = File.createTempFile("bank", ".txt");
        Files.write(data.toPath(), ("login ann bankpass1\n"
                + "account Checking;123-456-789;1520.33;;;\n"
                + "transaction 12/01/2026;Grocery Store;-45.20\n"
                + "transaction 12/03/2026;Payroll Deposit;2100.00\n"
                + "transaction 12/05/2026;Electric Company;-88.15\n"
                + "account Visa Card;4111-0001;-320.10;5000.00;"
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

    private static Account site(String password) throws Exception {
        Account site = SiteFactory.create("Example Bank", new URL(bankUrl));
        site.getHints().put("signin:userid", "ann");
        site.getHints().put("signin:password", password);
        return site;
    }

    @Test
    public void updateReadsEveryAccountIntoTheLedger() throws Exception {
        String user = UserJobsTest.createUser("sites@example.org", "secret99");
        assertTrue(MANAGER.authenticateName(user, "secret99".toCharArray()));
        Account site = site("bankpass1");
        SessionManager.instance().getLedger().getFilters().addSite(site);

        site.reload();
        WebScout.register(site);

        AccountRecord[] accounts = SessionManager.instance().getLedger().getCookies().getAll();
        assertEquals(2, accounts.length);
        assertEquals("Checking", accounts[0].getName());
        assertEquals("123-456-789", accounts[0].getDescription());
        assertEquals("1520.33", accounts[0].getCategory().toString());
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

        // News & Alerts: the card's payment is due in two days.
        Display display = Display.getDefault();
        AlertsPanel alerts = new AlertsPanel(new Shell(display), new FormToolkit(display));
        alerts.refreshAlerts();
        AccountLink[] links = alerts.getAlerts();
        assertEquals(1, links.length);
        assertEquals("WARNING", links[0].getDescription());
        assertTrue(links[0].getName().indexOf("due on") >= 0);
        MANAGER.clear();
    }

    @Test
    public void wrongRememberedPasswordReadsNothing() throws Exception {
        Account site = site("wrongpass");
        site.reload();
        assertEquals(0, site.getItems().length);
    }

    @Test
    public void institutionListIsReadByLetter() {
        ListOption[] banks = dT.loadInstitutions('e');
        assertEquals(2, banks.length);
        assertEquals("Eastern Savings", banks[0].getLabel());
        assertEquals("http://eastern.example/", banks[0].getDescription());
    }
}
