/*
 * Builds an expanded Eclipse Forms section titled for news and alerts: a scrolled list whose
 * AlertItemList is registered as an observer on the application's event bus, above a column of
 * hyperlinks. Each link comes from createAlerts and opens a web page with the system's default
 * program. FormLayout attachments pin the links to the bottom of the body and stretch the list
 * over the space above them.
 */
package unnamed;

import com.jalvito.monesafe.ui.swt.Monesafe;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class NewsSection {
	private final ExpandableComposite section;

	public NewsSection(Composite nav, FormToolkit toolkit, Monesafe app) {
		final Section section = toolkit.createSection(nav,
				ExpandableComposite.EXPANDED);
		section.setForeground(toolkit.getColors().getColor("DARK_RED"));

		// The toggle arrows share the dark red title color in both the normal and the active
		// state.
		section.setToggleColor(section.getForeground());
		section.setActiveToggleColor(section.getForeground());

		// A doubled ampersand shows one literal ampersand, since a single one would mark a
		// mnemonic.
		section.setText(" News && Alerts");
		section.setFont(JFaceResources.getHeaderFont());
		final Color bgColor = toolkit.getColors().getColor("LIGHT_BLUE");
		Control separator = WidgetUtils.createSplitGradientCanvas(section,
				bgColor, bgColor, false);
		section.setSeparatorControl(separator);

		this.section = section;

		final Composite body = toolkit.createComposite(section);
		body.setBackground(nav.getBackground());
		section.setClient(body);
		body.setLayout(new FormLayout());

		final ScrolledForm list = toolkit.createScrolledForm(body);
		// The color is registered under the key NEWS in the toolkit's colors.
		list.setBackground(toolkit.getColors().createColor("NEWS",
				248, 240, 240));

		AlertItemList layout = new AlertItemList(list.getBody(), toolkit);

		app.getEventBus().addObserver(layout);

		final Composite links = toolkit.createComposite(body);
		links.setLayout(new FormLayout());

		HyperlinkAction2[] actions = createAlerts();

		FormData ldata;
		// The first link is placed at the top left and stretched to the right edge.
		ldata = FormDataUtils.attachTopLeft(null, 0);
		ldata.right = new FormAttachment(100, 0);

		ImageHyperlink link;
		for (int i = 0; i < actions.length; i++) {
			link = new ImageHyperlink(links, SWT.WRAP);
			toolkit.getHyperlinkGroup().add(link);
			SwtUtils.configureLink(link, actions[i]);
			link.setLayoutData(ldata);
			// The data for the next link is attached to the link just configured, with an offset
			// of 6, so the links stack downward.
			ldata = FormDataUtils.attachTopTo(null, link, 6, 147456);
		}

		FormData fdata;
		fdata = FormDataUtils.attachLeftRight(null, 0);
		fdata.top = new FormAttachment(0, 0);
		// The list ends 12 pixels above the top of the links block.
		fdata.bottom = new FormAttachment(links, -12, SWT.TOP);
		list.setLayoutData(fdata);

		fdata = FormDataUtils.attachBottomLeft(null, 0);
		fdata.right = new FormAttachment(100, 0);
		links.setLayoutData(fdata);
	}

	/**
	 * Two link actions, each an anonymous subclass whose linkActivated launches its page; the
	 * name, image key and description go to the constructor.
	 */
	private HyperlinkAction2[] createAlerts() {
		HyperlinkAction2 hyperlinkAction = new HyperlinkAction2("Reporting fraudulent transactions","GLOBE","What to do when you detect fraudulent transactions") {
			public void linkActivated(HyperlinkEvent e) {
				Program.launch("http://vendor.example/help/Youridentity.htm#reportfraud");
			}
		};
		HyperlinkAction2 hyperlinkAction2 = new HyperlinkAction2("Obtaining your free credit reports", "GLOBE", "Get the free credit reports you're entitled to by law") {
				public void linkActivated(HyperlinkEvent e) {
				Program.launch("http://www.annualcreditreport.com");
			}
		};
		return new HyperlinkAction2[] {hyperlinkAction,hyperlinkAction2};
	}
	/**
	 * @return Returns the section.
	 */
	public ExpandableComposite getSection() {
		return section;
	}
}
