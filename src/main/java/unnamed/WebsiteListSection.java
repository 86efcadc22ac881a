/*
 * Shows each open site from a site registry as a twistie section, handing each section's title,
 * contents and action links to a SiteSection. The registry is not set at construction; it is
 * fetched when a SITES_LOADED event arrives, so getItems needs that event handled first. Later
 * events remove, reorder or refresh one site, with widget work routed through the base class's
 * async and display helpers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.HyperlinkGroup;
import org.eclipse.ui.forms.HyperlinkSettings;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Lists the open monitored websites as expandable sections.
 */
public class WebsiteListSection extends AbstractItemList {
	
	/**
	 * A separate link group so site links underline only on hover and use the section background
	 * colour, apart from the toolkit's own group.
	 */
	public final HyperlinkGroup hyperlinkGroup;
	
	public SiteRegistry accountProvider;
	public SiteSection accountDetails;
	/**
	 * Refilled on each getItems call, so callers always receive this same list object.
	 */
	private List activeAccounts;
	
	/**
	 * Creates an initially empty website list.
	 */
	public WebsiteListSection(Composite parent, FormToolkit toolkit) {
		super(parent, toolkit);
		setLayoutSpacing(6, 6, 4);
		
		emptyMessage = "- No websites to monitor currently. To start, click \"Add Website\" -";
		footerMessage = "- Click on an account for details and additional options -";

		HyperlinkSettings settings = toolkit.getHyperlinkGroup();
		hyperlinkGroup = new HyperlinkGroup(parent.getDisplay());
		hyperlinkGroup.setActiveForeground(settings.getActiveForeground());
		hyperlinkGroup.setForeground(settings.getForeground());
		hyperlinkGroup.setHyperlinkUnderlineMode(
				HyperlinkSettings.UNDERLINE_HOVER);
		hyperlinkGroup.setBackground(toolkit.getColors().getColor("SECTION_BG"));
		
		activeAccounts = new ArrayList();
	}
	
	public List getItems() {
		Account[] accounts = accountProvider.getSites();
		// Cleared first so sites closed since the last call drop out; three sites with one open
		// give a one-element list.
		activeAccounts.clear();
		for(int i = 0, len = accounts.length; i < len; ++i) {
			Account site = accounts[i];
			if(site.isOpen()) {
				activeAccounts.add(site);
			}
		}
		return activeAccounts;
	}
	
	public ExpandableComposite createSection(Object item) {
		ExpandableSection2 account = new ExpandableSection2(container,
				ExpandableComposite.TWISTIE);
		account.setActiveToggleColor(toolkit.getHyperlinkGroup()
				.getActiveForeground());
		account.setToggleColor(toolkit.getColors().getColor(
				IFormColors.SEPARATOR));
		account.setBackground(toolkit.getColors().getBackground());
		
		Account site = (Account) item;
		// Only the latest SiteSection is kept, and the fill and content methods use it, so they
		// must run for this item before the next createSection.
		accountDetails = new SiteSection(site, account, toolkit,
				hyperlinkGroup);
		
		return account;
	}
	
	public void fillSection(ExpandableComposite site, Object item) {
		accountDetails.refreshTitle();
	}

	public void fillItemContent(Composite siteControls, Object item) {
		accountDetails.buildContents(siteControls);
	}

	public Composite createItemContent(ExpandableComposite site, Object item) {
		return accountDetails.createActionLinks();
	}
	
	public HyperlinkAction2[] getItemLinks(Object item) {
		return HyperlinkAction2.EMPTY;
	}

	public void update(Observable observ, Object message) {
		if(!(message instanceof ChangeEvent)) {
			return;
		}
		
		ChangeEvent event = (ChangeEvent) message;
		int eventType = event.getCode();
		if(eventType == ChangeEvent.SITES_LOADED) {
			accountProvider = SessionManager.instance()
					.getLedger().getSiteRegistry();
			// Removing before adding keeps this list from being registered twice if SITES_LOADED
			// arrives again.
			accountProvider.removeObserver(this);
			accountProvider.addObserver2(this);
			refreshAsync();
		}
		else if(eventType == ChangeEvent.SITE_REMOVED) {
			removeItemAsync(event.getPayload());
		}
		else if(eventType == ChangeEvent.ITEM_REORDERED) {
			reorderItemAsync(event.getPayload());
		}
		else if(eventType == ChangeEvent.ITEM_REFRESHED) {
			// Not wrapped in an async helper here because refreshItem schedules its own display
			// work.
			refreshItem(event.getPayload());
		}
	}
	
	/**
	 * Shows an open site that is not yet displayed, or removes a site that
	 * is no longer open.
	 */
	public void refreshItem(final Object item) {
		runInDisplay(new Runnable() {
			public void run() {
				Account site = (Account) item;
				if(site.isOpen()) {
					Control[] componentList = container.getChildren();
					boolean found = false;
					for(int i = 0, len = componentList.length; i < len; ++i) {
						// Each section control carries its item under this key; identity
						// comparison finds whether this site already has one.
						Object linkedItem = componentList[i].getData(
								"com.jalvito.monesafe.ui.swt.AbstractItemList.ITEM");
						if(linkedItem == site) {
							found = true;
							break;
						}
					}
					// An open site with no section yet is inserted through reorderItem.
					if(!found) {
						reorderItem(item);
					}
				}
				else {
					// A site no longer open loses its section.
					removeItem(item);
				}
			}
		});
	}

}
