/*
 * Main application window. It shows a splash, then a login panel, and when it is notified of a
 * LOGIN_COMPLETE ChangeEvent it swaps in the main panel, restores saved window geometry and starts
 * an idle timer that locks the screen behind a dialog. main attaches a PasswordRecoveryController
 * as listener, warms up crypto on a daemon thread, calls start and runs the SWT event loop until
 * the shell is disposed. Images and colours are registered under the string ids below, so other
 * widgets look them up by id. createContents must have built formToolkit before initTheme,
 * registerImages or getHyperlinkGroup touch it.
 */
package com.jalvito.monesafe.ui.swt;

import java.util.Observable;
import java.util.Observer;

import javax.net.ssl.SSLContext;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.HyperlinkGroup;
import org.eclipse.ui.forms.HyperlinkSettings;
import org.eclipse.ui.forms.widgets.FormToolkit;

import unnamed.AccountManager;
import unnamed.AppComposite;
import unnamed.AppUtil;
import unnamed.ChangeEvent;
import unnamed.EncryptedLogFile;
import unnamed.FormDataUtils;
import unnamed.FormField;
import unnamed.InstitutionView;
import unnamed.LifecycleComponent;
import unnamed.LockDialog;
import unnamed.LoginPanel;
import unnamed.LoginWizardDialog;
import unnamed.MenuBuilder;
import unnamed.ObservableValue;
import unnamed.PasswordRecoveryController;
import unnamed.Preferences;
import unnamed.SessionManager;
import unnamed.StatementView;
import unnamed.SwtUtils;
import unnamed.WidgetUtils;

/**
 * Serves as the window and as the Observer the controller from setListener notifies; update
 * republishes every ChangeEvent it receives to eventBus.
 */
public class Monesafe extends ApplicationWindow implements StatementView, Observer {
    public static final String VERSION = "2006 Beta";
    public static final String BUILD_NUMBER = "1814";
    
    public static final String DEBUG_SUFFIX = "_D";
    
    // Images
    public static final String LOGO_ID = "LOGO";
    /**
     * Keys into JFaceResources' shared image registry. LOGO, CHECKERS and FRAME are put there by
     * initTheme during buildShell, HELP by createMenuManager, and the rest by registerImages 500
     * ms after start, so a lookup before that step finds nothing.
     */
    public static final String CHECKERS_ID = "CHECKERS";
    public static final String CHECKERS_VERTICAL_ID = "CHECKERS_VERTICAL";
    public static final String FRAME_ID = "FRAME";
    public static final String ADD_ID = "ADD";
    public static final String DELETE_ID = "DELETE";
    public static final String UPDATE_ID = "UPDATE";
    public static final String BOOKMARK_ID = "BOOKMARK";
    public static final String ACCOUNT_ID = "ACCOUNT";
    public static final String EDIT_ID = "EDIT";
    public static final String UNDO_ID = "UNDO";
    public static final String STOP_ID = "STOP";
    public static final String HOME_ID = "HOME";
    public static final String ALERT_ID = "ALERT";
    public static final String WARNING_ID = "WARNING";
    public static final String INFO_ID = "INFO";
    public static final String SEARCH_ID = "SEARCH";
    public static final String TRANSPARENT_ID = "TRANSPARENT";
    public static final String PASTE_ID = "PASTE";
    public static final String CUT_ID = "CUT";
    public static final String COPY_ID = "COPY";
    public static final String NAV_FORWARD_ID = "NAV_FORWARD";
    public static final String NAV_BACK_ID = "NAV_BACK";
    public static final String NAV_STOP_ID = "NAV_STOP";
    public static final String NAV_UPDATE_ID = "NAV_UPDATE";
    public static final String NAV_GO_ID = "NAV_GO";
    public static final String GLOBE_ID = "GLOBE";
    public static final String LIGHT_BULB_ID = "LIGHT_BULB";
    public static final String ADD_BOOKMARK_ID = "ADD_BOOKMARK";
    public static final String DEL_BOOKMARK_ID = "DEL_BOOKMARK";
    public static final String HELP_ID = "HELP";
    public static final String DETAILS_ID = "DETAILS";
    public static final String LOGIN_ID = "LOGIN";
    public static final String SECURE_ID = "SECURE";
    public static final String INSECURE_ID = "INSECURE";
    public static final String TRASH_ID = "TRASH";
    public static final String UPDATE_SUCCESS_ID = "UPDATE_SUCESS";
    public static final String UPDATE_FAIL_ID = "UPDATE_FAIL";
    public static final String UPDATE_UNKNOWN_ID = "UPDATE_UNKNOWN";
    public static final String DATA_ID = "DATA";
    public static final String KEY_ID = "KEY";
    public static final String LOCK_SCREEN_ID = "LOCK_SCREEN";
   
    /**
     * Registered as a ready Image rather than a descriptor, so update() disposes it itself once
     * the login panel is gone.
     */
    public static final String LOGIN_BG_ID = "LOGIN_BG";
    
    // Colors
    public static final String PALE_BLUE_ID = "PALE_BLUE";
    /**
     * Keys into the form toolkit's colour table. BG and RED are created in createContents,
     * LIGHT_BLUE, DARK_BLUE and PALE_GOLD in initTheme, and the others in registerImages, so
     * getColor on a key before its creation step returns nothing.
     */
    public static final String BG_ID = "BG";
    public static final String LIGHT_GRAY_ID = "LIGHT_GRAY";
    public static final String GOLD_ID = "GOLD";
    public static final String DARK_RED_ID = "DARK_RED";
    public static final String RED_ID = "RED";
    public static final String SECTION_BG_ID = "SECTION_BG";
    public static final String DARK_BLUE_ID = "DARK_BLUE";
    public static final String LIGHT_BLUE_ID = "LIGHT_BLUE";
    public static final String PALE_RED_ID = "PALE_RED";
    public static final String PALE_GOLD_ID = "PALE_GOLD";
    public static final String PALE_GREEN_ID = "PALE_GREEN";
    
    /**
     * Shown over the content pane by setEditable(true) and cleared by setEditable(false).
     */
    private final Cursor waitCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_WAIT);
    private FormToolkit formToolkit;
    private Composite contentPane;
    private AppComposite mainPanel;
    private LoginPanel accountPanel;
    private LifecycleComponent controller;
    /**
     * Built around this window; update publishes each ChangeEvent to it after any login handling
     * is done.
     */
    private ObservableValue eventBus;
    private InstitutionView session;
    private Control loadingOverlay;
    /**
     * Copied from the login panel's isUpdateOnLogin choice when login completes; read through
     * isRestored.
     */
    private boolean restored;
    /**
     * True while the lock dialog is open, so the idle timer does not open a second one.
     */
    private boolean loginPending;
    private Label splashLabel;
    /**
     * Stays on screen beneath the login panel until the post-login timer disposes it and sets it
     * to null; that null check makes the post-login steps run at most once.
     */
    private Composite splashComposite;
    /**
     * Built lazily by getHyperlinkGroup; separate from the toolkit's own hyperlink group styled in
     * initTheme.
     */
    private HyperlinkGroup hyperlinkGroup;
    
    /**
     * super(null) makes a top-level shell with no parent. addMenuBar must come before create() so
     * JFace builds the menu bar through createMenuManager. The charset names are written into
     * static AppUtil fields for the rest of the program.
     */
    public Monesafe() {
        super(null);
        AppUtil.utf8Charset = "UTF8";
        AppUtil.asciiCharset = "ASCII";
        addMenuBar();
        eventBus = new ObservableValue(this);
    }
    
    public FormToolkit getFormToolkit() {
        return formToolkit;
    }
    
    /**
     * Lazy: needs createContents to have run, since it reads colours from formToolkit. Links are
     * drawn in white (BG is 255,255,255) on dark blue and underlined only on hover.
     */
    public HyperlinkGroup getHyperlinkGroup() {
        if (hyperlinkGroup == null) {
            hyperlinkGroup = new HyperlinkGroup(getShell().getDisplay());
            hyperlinkGroup.setForeground(formToolkit.getColors().getColor(BG_ID));
            hyperlinkGroup.setHyperlinkUnderlineMode(HyperlinkSettings.UNDERLINE_HOVER);
            hyperlinkGroup.setBackground(formToolkit.getColors().getColor(DARK_BLUE_ID));
        }
        
        return hyperlinkGroup;
    }

    /**
     * JFace calls this from create(). The parent argument is ignored: contentPane is made directly
     * on the shell with a FormLayout so panels added later can each fill it and be stacked.
     */
    public Control createContents(Composite parent) {
        final String SPLASH_LABEL_TEXT = "  Monesafe is starting...  ";
        getShell().setText("Monesafe - Acme Corp");
        formToolkit = new FormToolkit(getShell().getDisplay());

        // Made the toolkit's background, so every widget the toolkit creates from here on is
        // white.
        Color bgColor = formToolkit.getColors().createColor(BG_ID, 255, 255, 255);
        formToolkit.getColors().setBackground(bgColor);

        contentPane = formToolkit.createComposite(getShell());
        FormLayout formLayout = new FormLayout();
        contentPane.setLayout(formLayout);
        
        // Splash area filling the pane, holding one red header label with white text.
        splashComposite = new Composite(contentPane, SWT.NONE);
        splashComposite.setBackground(contentPane.getBackground());
        splashComposite.setLayout(new FormLayout());
        
        Color redColor = formToolkit.getColors().createColor(RED_ID, 204, 0, 0);
        splashLabel = formToolkit.createLabel(splashComposite, SPLASH_LABEL_TEXT);
        splashLabel.setFont(JFaceResources.getHeaderFont());
        splashLabel.setBackground(redColor);
        splashLabel.setForeground(bgColor);
        
        FormData splashCompData = FormDataUtils.fillWithMargin(null, 0);
        splashComposite.setLayoutData(splashCompData);
        
        // -1 is SWT.DEFAULT, so the label is centred at its preferred width.
        FormData labelData = FormDataUtils.centerHorizontally(null, splashLabel.computeSize(-1, -1).x);
        splashLabel.setLayoutData(labelData);
        
        return contentPane;
    }

    /**
     * Called from buildShell right after create(). It registers only what the splash and login
     * screens need (logo, checker pattern, frame icon, login background) and the first accent
     * colours, leaving the rest to registerImages. The toolkit's hyperlinks become dark blue, turn
     * light blue while active and are underlined on hover.
     */
    private void initTheme() {
        ImageRegistry imageRegistry = JFaceResources.getImageRegistry();
        ClassLoader cl = this.getClass().getClassLoader();
        
        imageRegistry.put(CHECKERS_ID, ImageDescriptor.createFromURL(cl.getResource("images/checker.jpg")));
        imageRegistry.put(LOGO_ID, ImageDescriptor.createFromURL(cl.getResource("images/monesafe.jpg")));
        imageRegistry.put(FRAME_ID, ImageDescriptor.createFromURL(cl.getResource("images/monesafe-icon32.gif")));

        imageRegistry.put(LOGIN_BG_ID, SwtUtils.loadImage(getShell().getDisplay(), cl, "images/bg.jpg"));
        
        formToolkit.setBorderStyle(SWT.BORDER);

        formToolkit.getColors().createColor(LIGHT_BLUE_ID, 43, 139, 242);      
        formToolkit.getColors().createColor(DARK_BLUE_ID, 52, 113, 214);
        formToolkit.getColors().createColor(PALE_GOLD_ID, 255, 249, 157);
        
        HyperlinkGroup hg = formToolkit.getHyperlinkGroup();
        
        hg.setForeground(contentPane.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
        hg.setActiveForeground(formToolkit.getColors().getColor(LIGHT_BLUE_ID));
        hg.setHyperlinkUnderlineMode(HyperlinkSettings.UNDERLINE_HOVER);
    }
    
    /**
     * Runs from start's 500 ms timer, before createNavigationPanel, so the main panel can find
     * these images and colours by id. It needs formToolkit, which createContents creates.
     */
    private void registerImages() {
        ImageRegistry imageRegistry = JFaceResources.getImageRegistry();
        ClassLoader cl = this.getClass().getClassLoader();
        imageRegistry.put(CHECKERS_VERTICAL_ID, ImageDescriptor.createFromURL(cl.getResource("images/checkerv.jpg")));
        imageRegistry.put(ADD_ID, ImageDescriptor.createFromURL(cl.getResource("images/add.gif")));
        imageRegistry.put(DELETE_ID, ImageDescriptor.createFromURL(cl.getResource("images/remove.gif")));
        imageRegistry.put(UPDATE_ID, ImageDescriptor.createFromURL(cl.getResource("images/refresh.gif")));
        imageRegistry.put(BOOKMARK_ID, ImageDescriptor.createFromURL(cl.getResource("images/bkmark.gif")));
        imageRegistry.put(HOME_ID, ImageDescriptor.createFromURL(cl.getResource("images/home.gif")));
        imageRegistry.put(ACCOUNT_ID, ImageDescriptor.createFromURL(cl.getResource("images/group.gif")));
        imageRegistry.put(EDIT_ID, ImageDescriptor.createFromURL(cl.getResource("images/edit.gif")));
        imageRegistry.put(UNDO_ID, ImageDescriptor.createFromURL(cl.getResource("images/undo_edit.gif")));
        imageRegistry.put(STOP_ID, ImageDescriptor.createFromURL(cl.getResource("images/stop.gif")));
        imageRegistry.put(ALERT_ID, ImageDescriptor.createFromURL(cl.getResource("images/alert.gif")));
        imageRegistry.put(WARNING_ID, ImageDescriptor.createFromURL(cl.getResource("images/warn.gif")));
        imageRegistry.put(INFO_ID, ImageDescriptor.createFromURL(cl.getResource("images/info.gif")));
        imageRegistry.put(SEARCH_ID, ImageDescriptor.createFromURL(cl.getResource("images/search.gif")));
        imageRegistry.put(TRANSPARENT_ID, ImageDescriptor.createFromURL(cl.getResource("images/transparent.gif")));
        imageRegistry.put(PASTE_ID, ImageDescriptor.createFromURL(cl.getResource("images/paste_edit.gif")));
        imageRegistry.put(COPY_ID, ImageDescriptor.createFromURL(cl.getResource("images/copy_edit.gif")));
        imageRegistry.put(CUT_ID, ImageDescriptor.createFromURL(cl.getResource("images/cut_edit.gif")));
        imageRegistry.put(NAV_BACK_ID, ImageDescriptor.createFromURL(cl.getResource("images/navback.gif")));
        imageRegistry.put(NAV_FORWARD_ID, ImageDescriptor.createFromURL(cl.getResource("images/navforward.gif")));
        imageRegistry.put(NAV_STOP_ID, ImageDescriptor.createFromURL(cl.getResource("images/navstop.gif")));
        imageRegistry.put(NAV_UPDATE_ID, ImageDescriptor.createFromURL(cl.getResource("images/navupdate.gif")));
        imageRegistry.put(NAV_GO_ID, ImageDescriptor.createFromURL(cl.getResource("images/navgo.gif")));
        imageRegistry.put(GLOBE_ID, ImageDescriptor.createFromURL(cl.getResource("images/globe.gif")));
        imageRegistry.put(LIGHT_BULB_ID, ImageDescriptor.createFromURL(cl.getResource("images/lightbulb.gif")));
        imageRegistry.put(ADD_BOOKMARK_ID, ImageDescriptor.createFromURL(cl.getResource("images/addbkmrk.gif")));
        imageRegistry.put(DEL_BOOKMARK_ID, ImageDescriptor.createFromURL(cl.getResource("images/delbkmrk.gif")));
        imageRegistry.put(DETAILS_ID, ImageDescriptor.createFromURL(cl.getResource("images/details.gif")));
        imageRegistry.put(LOGIN_ID, ImageDescriptor.createFromURL(cl.getResource("images/login.gif")));
        imageRegistry.put(SECURE_ID, ImageDescriptor.createFromURL(cl.getResource("images/secure.gif")));
        imageRegistry.put(INSECURE_ID, ImageDescriptor.createFromURL(cl.getResource("images/insecure.gif")));
        imageRegistry.put(TRASH_ID, ImageDescriptor.createFromURL(cl.getResource("images/trash.gif")));
        imageRegistry.put(UPDATE_SUCCESS_ID, ImageDescriptor.createFromURL(cl.getResource("images/update_ok.gif")));
        imageRegistry.put(UPDATE_FAIL_ID, ImageDescriptor.createFromURL(cl.getResource("images/update_fail.gif")));
        imageRegistry.put(UPDATE_UNKNOWN_ID, ImageDescriptor.createFromURL(cl.getResource("images/update_unknown.gif")));
        imageRegistry.put(DATA_ID, ImageDescriptor.createFromURL(cl.getResource("images/data.gif")));
        imageRegistry.put(KEY_ID, ImageDescriptor.createFromURL(cl.getResource("images/key.gif")));
        imageRegistry.put(LOCK_SCREEN_ID, ImageDescriptor.createFromURL(cl.getResource("images/lock_scrn.gif")));

        formToolkit.getColors().createColor(PALE_BLUE_ID, 240, 244, 248);
        formToolkit.getColors().createColor(DARK_RED_ID, 174, 0, 0);
        formToolkit.getColors().createColor(SECTION_BG_ID, 248, 245, 234);
        formToolkit.getColors().createColor(LIGHT_GRAY_ID, 240, 240, 240);
        formToolkit.getColors().createColor(PALE_RED_ID, 254, 169, 165);
        formToolkit.getColors().createColor(GOLD_ID, 206, 158, 12);
        formToolkit.getColors().createColor(PALE_GREEN_ID, 224, 255, 224);

    }

    /**
     * The login panel fills the content pane. Its login callback is the current controller, so
     * setListener must run before start, as main does; otherwise the callback is null.
     */
    private void createAccountPanel() {
        accountPanel = new LoginPanel(contentPane, SWT.NONE, formToolkit, this);
        FormData formData = FormDataUtils.fillWithMargin(null, 0);
        accountPanel.setLayoutData(formData);
        accountPanel.setLoginCallback(controller);
    }
    
    /**
     * The main panel also fills the whole pane; which panel shows is decided by z-order through
     * moveAbove(null).
     */
    private void createNavigationPanel() {
        mainPanel = new AppComposite(contentPane, SWT.NONE, formToolkit, this);
        FormData formData = FormDataUtils.fillWithMargin(null, 0);
        mainPanel.setLayoutData(formData);
    }

    /**
     * JFace calls this during create() because the constructor called addMenuBar. HELP is
     * registered first so MenuBuilder can use it; the remaining menus are added by populateMenus
     * after login.
     */
    public MenuManager createMenuManager() {
        JFaceResources.getImageRegistry().put(HELP_ID, ImageDescriptor.createFromURL(this.getClass().getClassLoader().getResource("images/help.gif")));
        return MenuBuilder.createMenuBar(this);
    }

    /**
     * Clears the wait cursor and shows a modal error box parented to the shell; open() blocks, so
     * shutdown runs only after the user dismisses it.
     */
    public void refresh() {
        setEditable(false);
        MessageBox mb = new MessageBox((Shell) getResult(), SWT.ICON_ERROR | SWT.OK);
        mb.setMessage("Monesafe encountered an internal error.  Please restart Monesafe and try again.\n\nIf this problem persists, contact Monesafe support.");
        mb.setText("Monesafe Internal Error");
        mb.open();
        shutdown();
     }

    /**
     * Returns the login panel, which is null before buildShell has run.
     */
    public FormField getController() {
        return accountPanel;
    }

    /**
     * Set only by openLoginWizard; null until then.
     */
    public InstitutionView getModel() {
        return session;
    }

    public void setEditable(boolean canEdit) {
        if (canEdit) {
            contentPane.setCursor(waitCursor);
        } else {
            contentPane.setCursor(null);
        }
    }

    /**
     * Unregisters from the previous controller first so this window is not notified twice. A null
     * argument throws at addObserver2.
     */
    public void setListener(LifecycleComponent session) {
        if (controller != null)
            controller.removeObserver(this);
        
        this.controller = session;
        this.controller.addObserver2(this);
    }

    /**
     * buildShell runs at once. The rest of the images and the main panel are built 500 ms later,
     * from the event loop, and skipped if the shell was disposed in the meantime. With no stored
     * accounts the login wizard opens straight away.
     */
    public void start() {
        buildShell();
        getShell().getDisplay().timerExec(500, new Runnable() {
            public void run() {
                registerImages();
                final Widget shell = getShell();
                
                if (shell != null && !shell.isDisposed()) {
                    createNavigationPanel();
                }
            }
        });
        
        if (AccountManager.getInstance().size() == 0) {
            openLoginWizard();
        }
    }

    /**
     * create() builds the shell, runs createContents and builds the menu bar. The dispose listener
     * stops the controller however the shell is closed, including from the title bar.
     */
    private void buildShell() {
        create();
        
        final Shell shell = getShell();
        shell.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                disposeController();
            }
        });

        // The splash is centred and shown before the theme and login panel are built, so something
        // is visible while they load.
        shell.setBounds(WidgetUtils.getCenteredBounds(shell));
        shell.setVisible(true);
        shell.forceActive();

        initTheme();
        
        createAccountPanel();
        
        Image appImage = JFaceResources.getImage(FRAME_ID);
        // Becomes the default icon for every JFace window opened later as well as this shell.
        Window.setDefaultImage(appImage);
        getShell().setImage(appImage);
        
        // moveAbove(null) puts the login panel on top of the splash composite. Only the splash
        // label is disposed here; the composite stays until after login.
        accountPanel.moveAbove(null);
        contentPane.layout();
        splashLabel.dispose();
        // The window was sized for the splash; it takes the login panel's size.
        shell.pack();
        shell.setBounds(WidgetUtils.getCenteredBounds(shell));
    }

    public void stop() {
    }

    /**
     * Called right after the password was accepted; update() replaces the login panel once the login is
     * complete.
     */
    public void lockView() {
    }
    
    /**
     * The shell; null before create() has run.
     */
    public Object getResult() {
        return getShell();
    }

    public ObservableValue getEventBus() {
        return eventBus;
    }

    public boolean isRestored() {
        return restored;
    }
    
    /**
     * Only ChangeEvent arguments are handled; anything else is ignored. For LOGIN_COMPLETE,
     * syncExec runs the swap on the UI thread and blocks the notifying thread until it is done. On
     * the UI thread itself it runs at once.
     */
    public void update(Observable observable, final Object arg) {
        if (arg instanceof ChangeEvent) {
            ChangeEvent event = (ChangeEvent) arg;
            if (event.getCode() == ChangeEvent.LOGIN_COMPLETE) {
                getShell().getDisplay().syncExec(new Runnable() {
                    public void run() {
                        final SessionManager sessionManager = SessionManager.instance();
                        sessionManager.getRegistry();
                        
                        restored = accountPanel.isUpdateOnLogin();

                        // Persists the restore choice into preferences only when the user asked
                        // for it to be remembered.
                        if (accountPanel.isRememberChoice()) {
                            sessionManager.getPreferences().setOpen(restored);
                        }

                        // Guards against a second LOGIN_COMPLETE disposing the panel, or the
                        // registry image, twice.
                        if (!accountPanel.isDisposed()) {
                            accountPanel.dispose();
                            JFaceResources.getImageRegistry().get(LOGIN_BG_ID).dispose();
                        }
                        
                        contentPane.layout();
                        // Clears any wait cursor left from the login attempt.
                        setEditable(false);

                        final MenuManager menuManager = getMenuBarManager();
                        // Menus are filled only after login; updateAll(true) forces the
                        // already-built menu bar to rebuild, and setting the shell's size makes
                        // GTK lay the menu bar out again so the new menus are drawn.
                        MenuBuilder.populateMenus(menuManager, Monesafe.this);
                        menuManager.updateAll(true);
                        getShell().setSize(getShell().getSize());
                        
                        final Display display = getShell().getDisplay();
                        // Geometry is restored 250 ms later, after the menu bar relayout has been
                        // processed.
                        display.timerExec(250, new Runnable() {
                            public void run() {
                                final Shell shell = getShell();
                                final Preferences prefs = Preferences.getInstance();
                                
                                // isUpdating serves as the remembered maximised flag. If it is
                                // set, the shell is maximised and true is stored again; a shell
                                // maximised by any other route also stores its state.
                                if (prefs.isUpdating()) {
                                	shell.setMaximized(true);
                                }
                            	
                                if (shell.getMaximized() || prefs.isUpdating()) {
                                    prefs.setUpdating(shell.getMaximized());
                                } else {
                                    // A negative saved x marks a first run. Saved values are
                                    // applied with rangeStart/rangeEnd as x/y and
                                    // limitStart/limitEnd as width/height; the size is applied
                                    // only when both are positive.
                                    if (prefs.getRangeStart() >= 0) {
                                        shell.setLocation(prefs.getRangeStart(), prefs.getRangeEnd());
                                        
                                        final int w = prefs.getLimitStart();
                                        final int h = prefs.getLimitEnd();
                                        if (w > 0 && h > 0) {
                                            shell.setSize(w, h);
                                        }
                                    } else {
                                        // First run: the current bounds are recorded. For example,
                                        // bounds (100, 80, 640, 480) store range (100, 80) and
                                        // limit (640, 480).
                                        final Rectangle init = shell.getBounds();
                                       
                                        prefs.setRange(init.x, init.y);
                                        prefs.setLimit(init.width, init.height);
                                    }
                                }

                                mainPanel.moveAbove(null);
                                contentPane.layout();

                                // A repeated LOGIN_COMPLETE finds splashComposite null and stops
                                // here, so the overlay and idle filters are never added twice.
                                if (splashComposite == null) {
                                    return;
                                }
                                splashComposite.dispose();
                                splashComposite = null;
                                splashLabel = null;
                                
                                showLoginOverlay();
                            }
                        });
                    }
                });
            }
            
            eventBus.publishEvent(event);
        }
    }

    /**
     * Adds a pale-blue to dark-blue gradient canvas filling the pane and starts the idle lock.
     * showLoginTask is scheduled after the preference timeout. Each KeyUp, MouseUp or MouseMove
     * anywhere in the display calls timerExec again with the same runnable, which SWT reschedules
     * rather than duplicates, pushing the deadline out. For example, with a 300000 ms timeout, a
     * mouse move at 290 s moves the lock to 590 s.
     */
    private void showLoginOverlay() {
        loginPending = false;

        Color first = formToolkit.getColors().getColor(DARK_BLUE_ID);
        Color second = formToolkit.getColors().getColor(PALE_BLUE_ID);
        loadingOverlay = WidgetUtils.createFillGradientCanvas(contentPane, second, first, true);
        loadingOverlay.setBackground(second);
        FormData formData = FormDataUtils.fillWithMargin(null, 0);
        loadingOverlay.setLayoutData(formData);
        
        final Display display = getShell().getDisplay();
        
        final Runnable showLoginTask = new Runnable() {
            public void run() {
                // The filter keeps firing while the lock dialog is open, so the task checks
                // loginPending instead of opening another dialog.
                if (!loginPending) {
                    showLogin();
                }
            }
        };
        
        // Any key or mouse activity restarts the idle timer that locks the screen
        final Listener filter = new Listener() {
            private final Display timerDisplay  = display;
            private final Runnable timerRunnable = showLoginTask;
            
            public void handleEvent(Event event) {
                final Preferences prefs = Preferences.getInstance();
                // Read on every event, so a changed timeout takes effect at the next user
                // activity.
                int timeout = prefs.getTimeoutMillis();
                timerDisplay.timerExec(timeout, timerRunnable);
            }
        };

        final int[] eventTypes = new int[] { SWT.KeyUp, SWT.MouseUp, SWT.MouseMove };
        for (int i = 0; i < eventTypes.length; i++) {
            display.addFilter(eventTypes[i], filter);
        }
        
        final Preferences prefs = Preferences.getInstance();
        display.timerExec(prefs.getTimeoutMillis(), showLoginTask);
    }

    /**
     * Hides the main panel before the modal LockDialog opens. With blockOnOpen, open() runs a
     * nested event loop and returns the button code. Any result but OK shuts the application down.
     * OK shows the panel again, clears loginPending and restores a minimised shell.
     */
    public void showLogin() {
        loginPending = true;
        this.mainPanel.setVisible(false);
        this.contentPane.layout();

        final Window loginDialog = new LockDialog(getShell());
        loginDialog.setBlockOnOpen(true);
        final int returnCode = loginDialog.open();
        if (returnCode != Window.OK) {
            shutdown();
        } else {
            mainPanel.setVisible(true);
            loginPending = false;
            getShell().setMinimized(false);
        }
    }

    /**
     * controller.stop runs here and again from the shell's dispose listener. The log is closed
     * here and once more in main after the event loop ends.
     */
    public void shutdown() {
        disposeController();
        
        final Shell shell = getShell();
        if (!shell.isDisposed()) {
            shell.dispose();
        }
        
        EncryptedLogFile.getInstance().close();
    }

    /**
     * Null check covers a window that never had setListener called.
     */
    private void disposeController() {
        if (controller != null) {
            controller.stop();
        }
    }

    /**
     * setListener must precede start so the login panel receives the controller as its callback.
     */
    public static void main(String[] args) {
        final Monesafe monesafe = new Monesafe();

        final AccountManager manager = AccountManager.getInstance();
        final PasswordRecoveryController controller = new PasswordRecoveryController(monesafe, manager);
        monesafe.setListener(controller);
        
        // Initialize crypto
        Runnable initTask = new Runnable() {
            public void run() {
                AppUtil.getSecureRandom();
                try {
                    manager.initCrypto();
                    final SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, null, AppUtil.getSecureRandom());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread initThread = new Thread(initTask);
        initThread.setDaemon(true);
        initThread.start();
        
        monesafe.start();

        // The loop ends when the shell is disposed, either by shutdown or by closing the window.
        final Shell shell = (Shell) monesafe.getResult();
        final Display display = shell.getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        // Closing the window by its title bar skips shutdown(); the session log goes here too.
        EncryptedLogFile.getInstance().close();
        
        // The display is disposed last, after every widget and the log are closed.
        display.dispose();
    }

    /**
     * The wizard receives the controller as its session, and its wizard object is stored in
     * session before open(), so getModel returns it while the dialog is showing.
     */
    public void openLoginWizard() {
        final LoginWizardDialog dialog = new LoginWizardDialog(getShell());
        dialog.setSession(controller);
        session = dialog.getLoginWizard();
        dialog.open();
    }
}
