/*
 * SWT composite that shows either a letter bar or a list of institutions filtered by a typed
 * prefix, and publishes a SELECTION event with the chosen ListOption to its observers. setFilter
 * loads institutions for a first character through dT only when that character changes. updateList
 * then keeps the matching run of entries in matches, parallel to the visible rows. An empty filter
 * brings the letter bar back to the top.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class InstitutionList extends Composite implements Notifier {

	private List list;

	private InstitutionLetterBar letterBar;

	private String currentPrefix;

	private ListOption [] items;
	
	private ListOption [] matches;
	
	private ObservableValue observable;
	
	public InstitutionList(Composite parent, int style, FormToolkit tk) {
		super(parent, style);
		setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		currentPrefix = "";
		items = ListOption.EMPTY;
		matches = ListOption.EMPTY;
		observable = new ObservableValue(this);
		
		
		setLayout(new FormLayout());
		letterBar = new InstitutionLetterBar(this, 0, tk);
		list = new List(this, SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);
		list.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				int index = list.getSelectionIndex();
				ListOption item = null;
				// List rows and matches share indexes; no selection (index -1) or an out-of-range
				// index publishes a null payload.
				if (index >= 0 && index < matches.length) {
					item = matches[index];
				}
				observable.publishCodeWithPayload(ChangeEvent.SELECTION, item);
			}});
		
		FormData fd;
		fd = FormDataUtils.fillWithMargin(null, 0);
		letterBar.setLayoutData(fd);
		fd = FormDataUtils.fillWithMargin(null, 0);
		list.setLayoutData(fd);
		showLetterBar();
	}
	
	public void filterByLetter(String letter) {
		setFilter(letter);
	}

	public void setFilter(String filter) {
		// Repeating the current filter does nothing.
		if (filter.equals(currentPrefix)) {
			return;
		}
		
		if (filter.length() == 0) {
			showLetterBar();
		} else {
			filter = filter.toLowerCase();
			char startChar = filter.charAt(0);
			// All digits share the '0' bucket, so filters starting with "7" or "3" load the same
			// items.
			if (Character.isDigit(startChar)) {
				startChar = '0';
			}
			
			// Reload only when the first character differs from the previous filter's. For
			// example, going from "ba" to "bar" reuses the loaded items, while going to "ca"
			// reloads.
			if ( (currentPrefix.length() == 0) ||
			     (currentPrefix.charAt(0) != startChar) ) {
				items = dT.loadInstitutions(startChar);
			}
			updateList(filter, currentPrefix);
		}
		
		currentPrefix = filter;
	}
	
	private void updateList(String prefix, String base) {
		ArrayList itemList = new ArrayList();
		ArrayList names = new ArrayList();
		boolean match = false;
		boolean createFilter = false;

		// A single letter or the "0-9" label shows every loaded item, since items were already
		// loaded for that first character.
		if ( ((prefix.length() == 1) && !Character.isDigit(prefix.charAt(0))) 
			|| (prefix.equals("0-9")) ) {
			createFilter = true;
		}

		for (int i = 0, n = items.length; i < n; i++) {
			ListOption item = items[i];
			String name = item.getLabel();
			match = createFilter || name.toLowerCase().startsWith(prefix);
			if (match) {
				itemList.add(item);
				// Names containing "National Association" or "N.A." past position 0 are shown
				// bare. Others get the item's value in parentheses, so "First Bank" with value 12
				// shows as "First Bank  (12)".
				if (name.indexOf("National Association") <= 0
						&& name.indexOf("N.A.") <= 0) {
					name = new StringBuffer(name).append("  (")
							.append(item.getValue()).append(")").toString();
				}
				names.add(name);
			} else if (!itemList.isEmpty()) {
				// Stops at the first non-match after a match, so only the first contiguous run of
				// matches is kept, and matches after a gap are never shown.
				break;
			}
		}
		matches = (ListOption [])itemList.toArray(ListOption.EMPTY);
		list.setItems((String[])names.toArray(new String[names.size()]));
		// The list and letter bar fill the same area, so raising the list is what makes it
		// visible.
		list.moveAbove(null);
		layout();
	}
	
	private void showLetterBar() {
		letterBar.moveAbove(null);
		layout();
	}

	public void addObserver2(Observer observer) {
		observable.addObserver(observer);
	}

	public void removeObserver(Observer o) {
		observable.deleteObserver(o);
	}
}
