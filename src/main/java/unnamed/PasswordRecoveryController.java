/*
 * Handles saving password-retrieval data and checking a new password with its confirmation from a
 * statement view, using a ParserCallback store and telling observers about progress through an
 * ObservableValue. start and close each block until the store is open, validate input on the
 * calling thread, and run the follow-up work on a new thread that first publishes BUSY. stop saves
 * the window placement and clears account data. The constructor registers this object as the
 * view's listener.
 */
package unnamed;

import com.jalvito.jnlp.JNLPLauncher;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Observer;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Shell;

public class PasswordRecoveryController
  implements LifecycleComponent
{
  private final ObservableValue notifier;

  private final ParserCallback store;

  private final StatementView view;

  public PasswordRecoveryController(StatementView controller, ParserCallback model)
  {
    view = controller;
    notifier = new ObservableValue(this);
    this.store = model;
    controller.setListener(this);
  }

  public void start() {
    view.setEditable(true);
    // If the wait is interrupted, the view is refreshed and nothing else happens.
    if (!awaitReady())
      view.refresh();
    else {
      FormField logonView = view.getController();
      String username = logonView.getText2();
      // A known name whose logon view is not valid turns editing off and stops here.
      if ((store.containsName(username)) && (!logonView.isValid())) {
        view.setEditable(false);
        return;
      }

      char[] password = logonView.getChars();
      // Nothing more happens when the user has no non-empty data file.
      if (hasStoredFile(username))
        return;
      if (store.authenticateName(username, password)) {
        final char[] storedPassword = logonView.getChars();
        view.lockView();

        new Thread(new Runnable()
        {
          public void run() {
            PasswordRecoveryController.getNotifier(PasswordRecoveryController.this).publishEvent(ChangeEvent.BUSY);

            UserData userData = SessionManager.instance().getLedger().getRegistry();
            String initialUserName = userData.getName();
            // Work happens only when the registry holds a saved user name; onAttribute is tried
            // first with both answers, and onText is the fallback when it returns false.
            if (initialUserName.length() > 0)
            {
              char[] firstAnswer = userData.getAnswer1();
              char[] secondAnswer = userData.getAnswer2();

              boolean saved = false;
              try {
                saved = PasswordRecoveryController.getStore(PasswordRecoveryController.this).onAttribute(username, secondAnswer, storedPassword, initialUserName, firstAnswer);
                if (!saved)
                  saved = PasswordRecoveryController.getStore(PasswordRecoveryController.this).onText(username, storedPassword);
              }
              catch (IOException e)
              {
                // An IOException leaves saved false, so the registry keeps its values and no SAVED
                // event is published.
                e.printStackTrace();
              }
              if (saved) {
                // Clearing the name and both answers means a later start finds an empty name and
                // skips this block.
                userData.setName("");
                userData.setAnswer1(new char[0]);
                userData.setAnswer2(new char[0]);

                PasswordRecoveryController.getNotifier(PasswordRecoveryController.this).publishCodeWithPayload(ChangeEvent.SAVED, "Your password retrieval information was successfully saved.");
              }
            }
          }
        }).start();
      } else {
        view.setEditable(false);
        logonView.clear();
      }
    }
  }

  // true when the user has no non-empty data file yet
  private boolean hasStoredFile(String name) {
    UserEntry entry = store.getEntry(name);
    File file = entry.getDataFile();
    return (file == null) || (!file.exists()) || (file.length() <= 0L);
  }

  public void stop() {
    if (SessionManager.instance() != null) {
      Preferences prefs = Preferences.getInstance();

      Shell shell = ((Control)view.getResult()).getShell();

      boolean maximized = ((Decorations)shell).getMaximized();
      // Location and size are stored only when isUpdating reads false after being set from the
      // maximized flag.
      prefs.setUpdating(maximized);

      if (!prefs.isUpdating()) {
        Point point = shell.getLocation();
        prefs.setRange(point.x, point.y);

        point = shell.getSize();
        prefs.setLimit(point.x, point.y);
      }
    }
    try
    {
      // Each cleanup step catches its own failure, so a failed clear still lets the cache update
      // run.
      AccountManager.getInstance().clear();
    } catch (Exception e1) {
      System.err.println("Error saving user data.");
      e1.printStackTrace();
    }

    try
    {
      JNLPLauncher.updateCache();
    }
    catch (IOException e1) {
      e1.printStackTrace();
    }
  }

  public void close() {
    view.setEditable(true);

    if (!awaitReady()) {
      view.refresh();
      return;
    }

    InstitutionView inputView = view.getModel();

    if (!isNameEntered(inputView)) {
      view.setEditable(false);
      return;
    }

    char[] password = inputView.getPassword();

    char[] confirmation = inputView.getSalt();

    // On a failed check both arrays are zeroed before returning, just as they are at the end of
    // the method.
    if (!passwordsMatch(password, confirmation, inputView)) {
      view.setEditable(false);
      Arrays.fill(password, '\000');
      Arrays.fill(confirmation, '\000');
      return;
    }

    String name = inputView.getTitle();

    UserEntry entry = store.getEntry(name);

    String userName = entry.getName();

    // The entry's stored name, not the typed title, is what gets authenticated.
    boolean ok = store.authenticateName(userName, password);

    if (ok) {
      SessionManager.instance().save();

      view.lockView();

      new Thread(new Runnable() {
        public void run() {
          PasswordRecoveryController.getNotifier(PasswordRecoveryController.this).publishEvent(ChangeEvent.BUSY);
        }
      }).start();
    }

    Arrays.fill(password, '\000');
    Arrays.fill(confirmation, '\000');
  }

  private boolean passwordsMatch(char[] password, char[] confirmation, InstitutionView inputView) {
    // Passwords shorter than 6 characters fail before any comparison; because the loop then runs
    // at least once, a length difference is caught at index 0, for example a 7-character password
    // against a 6-character confirmation.
    int length = password.length;
    if (password.length < 6) {
      inputView.showPasswordTooShort();

      return false;
    }
    for (int i = 0; i < length; i++) {
      if (confirmation.length != length) {
        inputView.showPasswordMismatch();

        return false;
      }
      if (password[i] != confirmation[i]) {
        inputView.showPasswordMismatch();

        return false;
      }

    }

    return true;
  }

  private boolean isNameEntered(InstitutionView inputView) {
    if (inputView.getTitle().length() == 0) {
      inputView.deactivate();
      return false;
    }
    return true;
  }

  /**
   * This method blocks until store.isOpen() holds, checking again after each notify or after at
   * most 3 seconds. It has no overall time limit and returns false only when interrupted.
   */
  private boolean awaitReady() {
    // The store's monitor must be held to call wait, and wait releases it while sleeping so
    // another thread can change and notify the store.
    synchronized (store) {
      while (true) {
        if (store.isOpen()) {
          return true;
        }
        try {
          store.wait(3000L);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
          return false;
        }
      }
    }
  }

  public void addObserver2(Observer listener) {
    notifier.addObserver(listener);
  }

  public void removeObserver(Observer listener) {
    notifier.deleteObserver(listener);
  }

  /**
   * These static accessors let the anonymous worker threads reach the notifier and the store.
   */
  public static ObservableValue getNotifier(PasswordRecoveryController instance) {
    return instance.notifier;
  }

  public static ParserCallback getStore(PasswordRecoveryController instance) {
    return instance.store;
  }
}
