/*
 * Builds the main menu bar in two stages. createMenuBar makes File (New User, Exit) and Help (user
 * guide, contact submenu, About). populateMenus later finds the File menu and the "Create" item by
 * id and swaps New User for Change Data Location. It then inserts a Websites menu after File and a
 * Security menu after Websites. Each action's run opens a dialog or wizard, or calls back into the
 * application instance passed in.
 */
package unnamed;

import com.jalvito.monesafe.ui.swt.Monesafe;

import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.program.Program;

/**
 * Builds the main menu bar of the application.
 */
public class MenuBuilder {

    /**
   * Creates the menu manager for the main menu bar.  Only the File and Help
   * menus are created here; {@link #populateMenus} adds the others.
   *
   * @param monesafe instance of the application to use to create {@link Action}s
   * @return base menu manager for menus
   */
    public static MenuManager createMenuBar(final Monesafe monesafe) {

        // The ids "File" and "Help" given here are the keys populateMenus and insertAfter use to
        // find these menus.
        MenuManager menuMgr = new MenuManager("", "Main");
        MenuManager fileMenuMgr = new MenuManager("&File", "File");
        MenuManager helpMenuMgr = new MenuManager("&Help", "Help");

        menuMgr.add(fileMenuMgr);
        menuMgr.add(helpMenuMgr);

        // Must equal NEW_USER_MENU in populateMenus, or replaceItem cannot find the New User item.
        final String NEW_USER_MENU = "Create";
        final String EXIT_MENU = "Exit";

        fileMenuMgr.add(new Action() {
            {
                setText("&New User");
                setToolTipText("Create a new Monesafe user");
                setId(NEW_USER_MENU);
            }
            @Override
            public void run() {
                monesafe.openLoginWizard();
            }
        });
        fileMenuMgr.add(new Separator());
        fileMenuMgr.add(new Action() {
            {
                // The text after the tab is shown as the item's shortcut.
                setText("E&xit\tCtrl+Q");
                setToolTipText("Exit the application");
                setId(EXIT_MENU);
            }
            @Override
            public void run() {
                monesafe.shutdown();
            }
        });

        helpMenuMgr.add(new Action() {
            private static final String MANUAL = "User_Guide.html";
            private static final String DEFAULT_MANUAL =
                "http://www.vendor.example/help/User_Guide.htm";

            {
                setText("Monesafe User &Guide\tF1");
                setToolTipText("Learn to use Monesafe");
                // Images are looked up by key in the shared JFace registry; a key with nothing
                // registered yields a null descriptor, and the item shows no image.
                ImageRegistry imageRegistry = JFaceResources.getImageRegistry();
                setImageDescriptor(imageRegistry.getDescriptor
                        ("HELP"));
                setId("Manual");
            }

            public void run() {
                String defaultLocation = DEFAULT_MANUAL;

                // prefer the bundled guide over the online one
                URL url = AddUserWizardPage.class.getClassLoader().getResource(MANUAL);

                if(url != null)
                    defaultLocation = url.toString();

                String location = defaultLocation;
                // Program.launch hands the location to the operating system's default handler.
                Program.launch(location);
            }
        });

        // The submenu has two mail actions and one website action; each email id is built from its
        // address so the ids stay distinct.
        MenuManager contactUs = new MenuManager("&Contact Us", "Contact");
        contactUs.add(new Action() {
            private final String address = "support@vendor.example";
            {
                setText("Email: " + address + "\t");
                setId("Email:" + address);
            }

            public void run() {
                // A mailto location opens the system's mail client.
                Program.launch("mailto:" + address);
            }
        });

        contactUs.add(new Action() {
            private final String address = "suggestions@vendor.example";
            {
                setText("Email: " + address + "\t");
                setId("Email:" + address);
            }

            public void run() {
                Program.launch("mailto:" + address);
            }
        });

        contactUs.add(new Action() {
            private final String address = "http://www.vendor.example";
            {
                setText("Monesafe Website");
                setId("Monesafe Website");
            }

            public void run() {
                Program.launch(address);
            }
        });
        helpMenuMgr.add(contactUs);
        helpMenuMgr.add(new Separator());
        helpMenuMgr.add(new Action() {
            {
                setText("&About Monesafe");
                setToolTipText("");
                setId("About");
            }

            public void run() {
                // Built on click, so each About dialog gets the current shell and form toolkit.
                AboutDialog dialog =
                    new AboutDialog(monesafe.getShell(),
                                    monesafe.getFormToolkit());
                dialog.open();
            }
        });

        return menuMgr;
    }

    /**
     * Requires createMenuBar's result: it looks up "File" and the "Create" item by id.
     */
    public static void populateMenus(MenuManager menuMgr, final Monesafe monesafe) {

        final String SET_DATA_LOCATION_MENU = "Data Location";
        final String NEW_USER_MENU = "Create";
        MenuManager fileMenuMgr =
            (MenuManager) menuMgr.find("File");
        fileMenuMgr.replaceItem(NEW_USER_MENU,
                new ActionContributionItem(new Action() {
            {
                setText("Change &Data Location");
                setToolTipText("Change where data files are saved");
                setId(SET_DATA_LOCATION_MENU);
                setImageDescriptor(JFaceResources.getImageRegistry().getDescriptor
                        ("DATA"));
            }
            @Override
            public void run() {
                DataLocationDialog dialog =
                    new DataLocationDialog(monesafe.getShell());
                dialog.open();
            }
        }));

        // Order matters: addSecurityMenu inserts after "Websites", which exists only once
        // addWebsitesMenu has run. The final order is File, Websites, Security, Help.
        addWebsitesMenu(menuMgr, monesafe);
        addSecurityMenu(menuMgr, monesafe);
    }

    private static void addWebsitesMenu(MenuManager menuMgr,
                                        final Monesafe monesafe) {
        MenuManager sitesMenu = new MenuManager("&Websites", "Websites");
        // insertAfter throws IllegalArgumentException if no item with this id exists.
        menuMgr.insertAfter("File",sitesMenu);

        sitesMenu.add(new Action() {
            {
                setText("Add &New Website\tCtrl+N");
                setToolTipText("Add a new website");
                ImageRegistry imageRegistry = JFaceResources.getImageRegistry();
                setImageDescriptor( imageRegistry.getDescriptor
                        ("ADD"));
            }

            public void run() {
                AccountWizard wiz = new AccountWizard(monesafe.getFormToolkit());
                // The account wizard runs inside an ImportWizardDialog owned by the main shell.
                ImportWizardDialog wizDialog = new ImportWizardDialog(
                        monesafe.getShell(), wiz);
                wizDialog.open();
            }
        });

        sitesMenu.add(new Action() {
            {
                setText("&Trash\tCtrl+Z");
                setToolTipText("Restore or expunge a deleted website or account");
                ImageRegistry imageRegistry = JFaceResources.getImageRegistry();
                setImageDescriptor(imageRegistry.getDescriptor
                        ("TRASH"));
            }
            public void run() {
                TrashRestoreDialog dialog =
                    new TrashRestoreDialog(monesafe.getShell());
                dialog.open();
            }
        });

    }

    private static void addSecurityMenu(MenuManager menuMgr,
                                        final Monesafe monesafe) {
        MenuManager securityMenu = new MenuManager("&Security", "Security");
        menuMgr.insertAfter("Websites", securityMenu);

        securityMenu.add(new Action() {
            {
                setText("&Lock Monesafe\tCtrl+L");
                setToolTipText("Lock the application");
                setId("Lock");
                setImageDescriptor(JFaceResources.getImageRegistry().getDescriptor
                        ("LOCK_SCREEN"));
            }
            @Override
            public void run() {
                // Locking is done by showing the login screen again.
                monesafe.showLogin();
            }
        });

        securityMenu.add(new Action() {
            {
                setText("Set &Lock Timer");
                setToolTipText("Change the amount of idle time until program is locked");
            }
            @Override
            public void run() {
                LockTimerDialog dialog =
                    new LockTimerDialog(monesafe.getShell());
                dialog.open();
            }
        });

        securityMenu.add(new Separator());

        securityMenu.add(new Action() {
            {
                setText("Change &Password");
                setToolTipText("Change your password and security question");
                setImageDescriptor(JFaceResources.getImageRegistry().getDescriptor
                        ("KEY"));
            }
            public void run() {
                ChangePasswordDialog dialog =
                    new ChangePasswordDialog(monesafe.getShell());
                dialog.open();
            }
        });

    }
}
