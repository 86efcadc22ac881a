/*
 * Hosts a browser view inside a wizard page and watches an Account for ChangeEvent notifications.
 * When the page is shown, setVisible takes the account from the previous page's commit(),
 * subscribes through setSource and enlarges the browser. Each event reaching update is stored in
 * state, and the shared refreshTask then runs on the UI thread to react to it. On READY the page
 * is marked complete, and on FINISHED the wizard is finished and its shell disposed. createControl
 * has to run before setVisible, because both the control and browserView are used there.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class SiteGuidePage extends WizardPage implements Observer {
  private final FormToolkit toolkit;
  private Account source;
  private Runnable refreshTask;
  /**
   * Latest ChangeEvent passed to update; refreshTask reads it through getState, so it is always
   * assigned before the task runs.
   */
  private ChangeEvent state;

  private BrowserView browserView;

  public SiteGuidePage(FormToolkit toolkit) {
    super("update_page", "Guiding Monesafe", null);
    this.toolkit = toolkit;

    setDescription("Guide Monesafe through this site to download your account info.  " +
        "Follow the directions in the yellow box below.\n" +
        "You only need to do this when adding new accounts or if your login information has changed.");
    setPageComplete(false);
    
    // One reusable task; LOADING and WAITING events fall through without any effect.
    refreshTask = new Runnable() {
      public void run() {
        final ChangeEvent state = getState(SiteGuidePage.this);
        int event = state.getType();
        if (event == ChangeEvent.LOADING) {
        } else if (event == ChangeEvent.READY) {
          // Completes the page only while its control is alive and shown, so an event arriving
          // while the page is hidden does not enable it.
          if (!SiteGuidePage.this.getControl().isDisposed()
              && SiteGuidePage.this.getControl().isVisible()) {
            setPageComplete(true);
          }
        } else if (event == ChangeEvent.WAITING) {
        } else if (event == ChangeEvent.FINISHED) {
          IWizardContainer container = containerOf(SiteGuidePage.this);
          if (container != null) {
            Shell shell = container.getShell();
            // Finishes only if the wizard allows it; the result of performFinish is ignored and
            // the shell is disposed either way.
            if (shell != null && !shell.isDisposed() && 
                SiteGuidePage.this.getWizard().canFinish()) {
              SiteGuidePage.this.getWizard().performFinish();
              shell.dispose();
            }
          }
        }
      }
    };
  }

  public void setSource(final Account acct) {
    // Detaches the previous account first so that only one account notifies this page; passing the
    // same account again removes it and then adds it back.
    if (source != null) {
      source.removeObserver(this);
    }
    
    source = acct;
    if (source != null) {
      source.addObserver2(this);
      // Deferred to the UI thread; the runnable reads the source field when it runs, not the acct
      // argument.
      getShell().getDisplay().asyncExec(new Runnable() {
        public void run() {
          ObservableTask task = SwtUtils.ensureDocument(source, 2);
          browserView.setStore(task.getStore());
          task.getStore().addObserver2((Observer) source);
          WebScout.getInstance().setCurrent(source);
        }
      });
    }
  }

  public Account getSource() {
    return source;
  }

  public void createControl(Composite parent) {
    Composite main = new Composite(parent, SWT.NONE);
    FormLayout layout = new FormLayout();
    layout.marginWidth = 6;
    layout.marginHeight = 6;
    main.setLayout(layout);

    setControl(main);

    try {
      // If the browser cannot be created, the trace is printed and browserView stays null, which
      // every later use checks.
      this.browserView = new BrowserView(main, SWT.NONE, new BrowserSession(), toolkit);
    } catch (SWTException error) {
      error.printStackTrace();
    }

    if (browserView != null) {
      // Stretches to the right and bottom edges; 50x50 is a small size hint until setVisible
      // enlarges it.
      FormData fd = FormDataUtils.attachTopLeft(null, 0);
      fd.right = new FormAttachment(100, 0);
      fd.bottom = new FormAttachment(100, 0);
      fd.width = 50;
      fd.height = 50;
      browserView.setLayoutData(fd);
    }
  }

  @Override
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    if (visible) {
      // Requires the previous page to be an InstitutionUrlPage, otherwise the cast throws.
      InstitutionUrlPage page = (InstitutionUrlPage) this.getPreviousPage();
      this.setSource(page.commit());
      if (browserView != null) {
        FormData fd = (FormData) browserView.getLayoutData();
        Rectangle bounds = getControl().getDisplay().getClientArea();
        // For example, a 1024x900 client area gives 800x650 (min of 700 and 650), and an 800x768
        // area gives 750x568.
        fd.width = bounds.width > 800 ? 800 : 750;
        fd.height = Math.min(bounds.height - 200, 650);
      }
    } else {
      // Relies on source having been set by an earlier call with visible true.
      source.clearPending();
      if (browserView != null) {
        FormData fd = (FormData) browserView.getLayoutData();
        fd.width = 50;
        fd.height = 50;
      }
      setPageComplete(false);
    }

    // Repacks and recenters after the size hints change, so the shell fits the browser.
    Shell shell = getContainer().getShell();
    shell.pack();
    shell.setBounds(WidgetUtils.getCenteredBounds(shell));
  }

  public void update(Observable target, Object message) {
    if (message instanceof ChangeEvent) {
      state = (ChangeEvent) message;
      if (!getControl().isDisposed()) {
        // syncExec blocks the notifying thread until refreshTask has run on the UI thread.
        getControl().getDisplay().syncExec(refreshTask);
      }
    }
  }

  /**
   * Clears the store only when the account's preferences handler is an ObservableTask; otherwise
   * nothing happens.
   */
  public void refresh() {
    if (source != null) {
      SessionHandler handler = source.getPreferences();
      if (handler instanceof ObservableTask) {
        ((ObservableTask) handler).getStore().clear();
      }
    }
  }
  
  /**
   * Static accessors used from inside the anonymous refreshTask.
   */
  private static ChangeEvent getState(SiteGuidePage instance) {
    return instance.state;
  }
  
  private static IWizardContainer containerOf(SiteGuidePage instance) {
    return instance.getContainer();
  }
}
