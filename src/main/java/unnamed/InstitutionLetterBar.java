/*
 * Builds a heading over a wrapping row of 27 hyperlinks ("0-9", then A to Z) and passes the label
 * of any clicked link to the owning InstitutionList's filterByLetter. The constructor creates the
 * heading, then calls createLetterLinks for the link panel, and only then attaches both with form
 * data so the panel can sit below the heading. All links share one listener and join the toolkit's
 * hyperlink group, so they take that group's colours and hover behaviour.
 */
package unnamed;

import java.util.StringTokenizer;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.HyperlinkGroup;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * A bar of links above the institution list, headed by a label, with one
 * link for the digits 0-9 and one link for each letter of the alphabet.
 */
public class InstitutionLetterBar extends Composite {
	
	/**
	 * The comma-separated link labels in the order they will be displayed.
	 */
	private static final String LETTERS = "0-9,A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z";
	
	/**
	 * The parent passed to the constructor, kept so the shared link listener can reach the list to
	 * filter.
	 */
	private final InstitutionList owner;

	public InstitutionLetterBar(InstitutionList parent, int type,
			FormToolkit toolkit) {
		super(parent, type);
		owner = parent;
		setBackground(parent.getBackground());
		
		FormLayout layout = new FormLayout();
		layout.marginHeight = 6;
		setLayout(layout);
		
		Label heading = new Label(this, SWT.WRAP | SWT.CENTER);
		heading.setBackground(getBackground());
		heading.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		heading.setText("Type or click the first letter of the name of the institution.");
		
		Composite linkPanel = createLetterLinks(toolkit);
		
		FormData headingData = FormDataUtils.attachLeftRight(null, 0);
		heading.setLayoutData(headingData);
		
		// Attaches the link panel 6 pixels below the heading, stretched across both sides.
		FormData linkData = FormDataUtils.attachTopTo(null, heading, 6,
				SWT.LEFT | SWT.RIGHT);
		linkPanel.setLayoutData(linkData);
	}
	
	/**
	 * Creates the letter links.
	 */
	private Composite createLetterLinks(FormToolkit toolkit) {
		Composite linkPanel = new Composite(this, SWT.NONE);
		linkPanel.setBackground(getBackground());
		RowLayout linkLayout = new RowLayout(SWT.HORIZONTAL);
		// Wrapping lets the 27 links flow onto more rows when the bar is narrower than one row.
		linkLayout.wrap = true;
		linkLayout.spacing = 6;
		linkLayout.marginWidth = 6;
		linkPanel.setLayout(linkLayout);
		
		// One listener serves every link; the activated link's label, such as "0-9" or "Q", is the
		// key handed to the list.
		HyperlinkAdapter linkListener = new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				InstitutionList groupSection = getOwner();
				groupSection.filterByLetter(e.getLabel());
			}
		};
		
		HyperlinkGroup linkGroup = toolkit.getHyperlinkGroup();
		Font linkFont = JFaceResources.getBannerFont();
		
		// Splitting on commas gives 27 labels, created left to right in display order.
		StringTokenizer letterTok = new StringTokenizer(LETTERS, ",");
		while(letterTok.hasMoreTokens()) {
			String letter = letterTok.nextToken();
			Hyperlink letterLink = new Hyperlink(linkPanel, SWT.NONE);
			letterLink.setBackground(linkPanel.getBackground());
			letterLink.setFont(linkFont);
			letterLink.setText(letter);
			letterLink.setToolTipText(new StringBuffer(
					"List all institutions beginning with ").append(letter)
					.toString());
			letterLink.addHyperlinkListener(linkListener);
			// Joining the group makes the link follow the toolkit's link colours and underline
			// settings.
			linkGroup.add(letterLink);
		}
		
		return linkPanel;
	}
	
	/**
	 * Gets the institution list that owns this bar.
	 */
	private InstitutionList getOwner() {
		return owner;
	}

}
