package unnamed;

import com.jalvito.monesafe.ui.swt.Monesafe;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Main window body. The left panel and anti-phishing panel sit on top; below them a horizontal
 * sash holds the site and transaction sections on the left and news on the right. Sash weights are
 * saved to and restored from Preferences.
 */
public class AppComposite extends Composite implements Observer {
  /** Key for left side of sash. */
  private static final String LEFT_KEY = "com.jalvito.monesafe.ui.swt.AppComposite.LEFT";

  /** Key for right side of sash. */
  private static final String RIGHT_KEY = "com.jalvito.monesafe.ui.swt.AppComposite.RIGHT";

  /** Key for top left expandable section. */
  private static final String LEFT_TOP_KEY = "com.jalvito.monesafe.ui.swt.AppComposite.LEFT_TOP";

  /** Key for bottom left expandable section. */
  private static final String LEFT_BOTTOM_KEY = "com.jalvito.monesafe.ui.swt.AppComposite.LEFT_BOTTOM";

  /** The top left section. */
  private ExpandableComposite topLeftSection;

  /** The bottom left section. */
  private ExpandableComposite bottomLeftSection;

  /** The left sash form. */
  private SashForm leftSash;

  /** The main sash. */
  private SashForm mainSash;

  /** The news section. */
  private ExpandableComposite rightSection;
  
  /** Data key under which the saved left sash weights are stored. */
  private String weightsKey;

  /**
   * Constructor.
   *
   * @param parent Parent composite.
   * @param style The styles.
   * @param toolkit The toolkit.
   * @param ui The main ui.
   */
  public AppComposite(final Composite parent, final int style, final FormToolkit toolkit, final Monesafe ui) {
    super(parent, style);
    this.weightsKey = "saved_weights";
    setBackground(parent.getBackground());
    buildLayout(toolkit, ui);
    // LAYOUT_READY arrives through this event bus and triggers restoring the saved weights.
    ui.getEventBus().addObserver(this);
  }

  /**
   * Builds the application layout, including the toolbar panels.
   *
   * @param toolkit The toolkit.
   * @param ui The main ui.
   */
  private void buildLayout(final FormToolkit toolkit, final Monesafe ui) {
    // Create layout
    FormLayout formLayout = new FormLayout();
    formLayout.marginLeft = 12;
    formLayout.marginRight = 12;
    formLayout.marginBottom = 12;
    formLayout.marginTop = 12;
    setLayout(formLayout);

    // Create the left panel
    LeftPanel leftPanel = new LeftPanel(this, toolkit, ui);
    Control leftPanelComposite = leftPanel.getContainer();

    // Create the anti-phishing panel
    AntiPhishingPanel phishPanel = new AntiPhishingPanel(this, toolkit, ui);
    Control phishComposite = phishPanel.getContainer();

    // Create the main sash
    mainSash = new SashForm(this, SWT.HORIZONTAL | SWT.SMOOTH);
    mainSash.setBackground(this.getBackground());
    // A 12-pixel sash matches the 12-pixel form margins.
    mainSash.SASH_WIDTH = 12;

    // Create the left sash
    leftSash = new SashForm(this.mainSash, SWT.VERTICAL | SWT.SMOOTH);
    leftSash.setBackground(this.mainSash.getBackground());
    leftSash.SASH_WIDTH = 12;

    // Create the websites section
    WebsitesSection websitesSection = new WebsitesSection(leftSash, toolkit, ui);
    topLeftSection = websitesSection.getSection();

    // Create the transaction monitor section
    TransactionMonitorSection scoutSection = new TransactionMonitorSection(leftSash, toolkit, ui);
    bottomLeftSection = scoutSection.getSection();

    // Register the WebScout section as an observer
    WebScout scout = WebScout.getInstance();
    scout.addObserver2(scoutSection);
    
    // Set the weights
    fitLeftWeights();
    
    // Create the news section
    NewsSection newsSection = new NewsSection(this.mainSash, toolkit, ui);
    // Both mainSash children now exist, so weights {81, 19} give the left side 81 parts and news
    // 19.
    rightSection = newsSection.getSection();

    // Assign weights
    this.mainSash.setWeights(new int[] {81, 19});

    // Create layout data
    FormData formData = FormDataUtils.attachTopRight(null, 0);
    phishComposite.setLayoutData(formData);

    formData = FormDataUtils.attachTopLeft(null, 0);
    // The left panel is vertically centred on the anti-phishing panel and ends 12 pixels to its
    // left.
    formData.top = new FormAttachment(phishComposite, 0, SWT.CENTER);
    formData.right = new FormAttachment(phishComposite, -12, SWT.LEFT);
    leftPanelComposite.setLayoutData(formData);

    // The main sash starts 12 pixels below the anti-phishing panel and fills the full width down
    // to the bottom.
    formData = FormDataUtils.attachLeftRight(FormDataUtils.attachTopTo(null, phishComposite, 12, 0), 0);
    formData.bottom = new FormAttachment(100, 0);
    mainSash.setLayoutData(formData);

    // Observe expansion of the top left section to adjust
    // the sash layout
    ExpansionAdapter listener = new ExpansionAdapter() {
      public void expansionStateChanging(final ExpansionEvent event) {
        // getState() is the new state: just before a collapse, the expanded weights are stored so
        // a later expand can restore them.
        if (!event.getState()) {
          // Store current layout for later
          int[] weights = leftSash.getWeights();
          leftSash.setData(weightsKey, weights);
        }
      }

      public void expansionStateChanged(final ExpansionEvent event) {
        // Saved weights win on expand; with none saved, or on collapse, the weights are refitted.
        if (event.getState()) {
          // Expanding. Restore previous weights.
          int[] weights = (int[]) leftSash.getData(weightsKey);
          if (weights != null) {
            leftSash.setWeights(weights);
            return;
          }
        }
        // Not expanding or no weights exist.
        fitLeftWeights();
      }
    };
    topLeftSection.addExpansionListener(listener);

    // Observe the left sash's resize events to make sure the expandable
    // sections fit the screen correctly
    leftSash.addControlListener(new ControlAdapter() {
      public void controlResized(final ControlEvent event) {
        // Don't do anything if the top left section is expanded (as it would
        // get called when the user drags the divider)
        if (!topLeftSection.isExpanded()) {
          // Only while collapsed: while expanded, this also fires when the divider is dragged, and
          // refitting would undo the user's position.
          fitLeftWeights();
        }
      }
    });

  }

  /** Assigns weights to the left sash. */
  private void fitLeftWeights() {
    // Give the top section its preferred height and the bottom section
    // the rest.
    int[] weights = new int[2];
    // Pixel sizes serve as weights. With a 600 sash, 12 sash width and a collapsed top wanting
    // 150, the weights are {150, 438}.
    weights[0] = topLeftSection.computeSize(-1, -1).y;

    // Get left sash height (computed if the sash hasn't been laid out yet)
    int sashHeight = leftSash.getClientArea().height;
    // Before the first layout the client area can be 0, so the preferred height is used instead.
    if (sashHeight <= 0) {
      sashHeight = leftSash.computeSize(-1, -1).y;
    }

    // The top gets its preferred height when it needs no more than half. An expanded top must also
    // want at least 200, so an expanded top wanting 150 falls to the one-third split.
    if (weights[0] <= (sashHeight / 2) && (!topLeftSection.isExpanded() || weights[0] >= 200)) {
      // Splitting the bar in half will put the top part higher than the bottom
      // part.
      weights[1] = sashHeight - leftSash.SASH_WIDTH - weights[0];
      // Example: height 100 and top 50 leave 38, which is raised to the 40 minimum.
      if (weights[1] < 40) {
        // Bottom section must be at least 40 pixels tall.
        weights[1] = 40;
      }
    } else {
      // One-third split: height 600 gives 588, so top 196 and bottom 392.
      weights[1] = sashHeight - leftSash.SASH_WIDTH;
      weights[0] = weights[1] / 3;

      // Make sure top section is at least 20
      weights[0] = Math.max(weights[0], 20);

      // Make sure bottom section is at least 40
      weights[1] = Math.max(40, weights[1] - weights[0]);
    }

    leftSash.setWeights(weights);
  }

  /**
   * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
   */
  public void update(final Observable observable, final Object arg) {
    if (arg instanceof ChangeEvent) {
      ChangeEvent event = (ChangeEvent) arg;
      int type = event.getType();
      // Runs on the display thread. The save listeners are added only after restoring, so the
      // restore itself is not written back.
      if (type == ChangeEvent.LAYOUT_READY) {
        // Layout is ready. Apply saved weights.
        getDisplay().syncExec(new Runnable() {
          public void run() {
            // Restore weights
            restoreWeights();

            // Add listeners to save current weights
            leftSash.addControlListener(new ControlAdapter() {
              public void controlResized(ControlEvent e) {
                saveSizes();
              }
            });
            bottomLeftSection.addControlListener(new ControlAdapter() {
              public void controlResized(ControlEvent e) {
                saveLeftTopSizes();
              }
            });
          }
        });
      }
    }
  }

  /**
   * Restores previous weights.
   */
  private void restoreWeights() {
    Preferences pref = Preferences.getInstance();
    // saveSizes stores each width and height as a range. The start (width) is read for the
    // horizontal main sash and the end (height) for the vertical left sash. A negative value means
    // nothing was saved.
    int left = pref.getStartFor(LEFT_KEY);
    int right = pref.getStartFor(RIGHT_KEY);
    if (left >= 0 && right >= 0) {
      mainSash.setWeights(new int[] {left, right});
    }
    int leftTop = pref.getEndFor(LEFT_TOP_KEY);
    int leftBottom = pref.getEndFor(LEFT_BOTTOM_KEY);
    if (leftTop >= 0 && leftBottom >= 0) {
      int[] weights = new int[] {leftTop, leftBottom};
      // Stored even while collapsed so the next expand restores these weights.
      leftSash.setData(weightsKey, weights);
      if (topLeftSection.isExpanded()) {
        // Restore previous weights
        leftSash.setWeights(weights);
      }
    }
  }

  /** Called whenever the left sash is resized. */
  private void saveSizes() {
    // Store sizes. The widths are the sash's weights: the right section is not yet resized when the
    // left one reports it, and its old width would shift the split at every start.
    Preferences pref = Preferences.getInstance();
    int[] weights = mainSash.getWeights();
    Point size = leftSash.getSize();
    pref.setRangeFor(LEFT_KEY, weights[0], size.y);
    size = rightSection.getSize();
    pref.setRangeFor(RIGHT_KEY, weights[1], size.y);
  }

  /** Called whenever the bottom left section is resized. */
  private void saveLeftTopSizes() {
    // Only expanded sizes are saved, since collapsed sizes come from fitLeftWeights rather than
    // from the user.
    if (topLeftSection.isExpanded()) {
      // Save these sizes only when it's expanded
      Preferences pref = Preferences.getInstance();
      Point size = topLeftSection.getSize();
      pref.setRangeFor(LEFT_TOP_KEY, size.x, size.y);
      size = bottomLeftSection.getSize();
      pref.setRangeFor(LEFT_BOTTOM_KEY, size.x, size.y);
    }
  }
}
