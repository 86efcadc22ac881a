/*
 * Panel with a read-only year combo and, below it, a table of the account's transactions. The
 * years run from the account's start year to the current year, and picking one loads that year's
 * transactions into the table. The latest year is selected and loaded on creation. The label sits
 * top left, the combo to its right, and the table fills the rest.
 */
package unnamed;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class TransactionPeriodPanel extends Composite {
	private final FormToolkit toolkit;
	private final QueryBuilder account;
	private Combo periodCombo;
	private TransactionTable transactionViewer;

	public TransactionPeriodPanel(Composite parent, FormToolkit toolkit,
			QueryBuilder account) {
		super(parent, SWT.NONE);
		this.toolkit = toolkit;
		this.account = account;
		Layout parentLayout;
		FormLayout m = new FormLayout();
		m.marginWidth = 6;
		m.marginHeight = 6;
		parentLayout = m;
		setLayout(parentLayout);
		createControls(this);
	}

	private void createControls(Composite parent) {
		Canvas periodLabel = new ImageTextCanvas(parent, SWT.NONE);
		periodLabel.setBackground(parent.getBackground());
		periodLabel.setFont(JFaceResources.getBannerFont());
		((ImageTextCanvas) periodLabel).setText("Show Transactions for:");
		((ImageTextCanvas) periodLabel).setImage(JFaceResources
				.getImage("ACCOUNT"));
		periodCombo = new Combo(parent, SWT.READ_ONLY);
		// Captured once: the combo's selection index is added to this base year to get the chosen
		// year.
		final int firstYear = account.getStartDate().getX();
		periodCombo.setItems(buildPeriodItems(firstYear));
		periodCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				selectPeriod(TransactionPeriodPanel.this,
						firstYear);
			}

			// A default selection, such as pressing Enter, reloads just like a normal selection.
			public void widgetDefaultSelected(SelectionEvent event) {
				widgetSelected(event);
			}
		});
		Table table = toolkit.createTable(parent, SWT.FULL_SELECTION
				| SWT.HIDE_SELECTION);
		table.setHeaderVisible(true);
		table.setFont(JFaceResources.getFont("PLUS1"));
		transactionViewer = new TransactionTable(table);
		// The initial sort is by column index 3.
		transactionViewer.setComparator(new SortComparator(3, true));
		{
			FormData f = FormDataUtils.attachTopLeft(null, 0);
			periodLabel.setLayoutData(f);
		}
		{
			FormData f;
			f = FormDataUtils.attachLeftTo(null, periodLabel, 6,
					SWT.CENTER);
			f.width = 100;
			periodCombo.setLayoutData(f);
		}
		FormData f;
		// The table sits 6 pixels below the combo, spans the full width and reaches the bottom
		// edge.
		f = FormDataUtils.attachTopTo(null, periodCombo, 6, 0);
		f = FormDataUtils.attachLeftRight(f, 0);
		f.bottom = new FormAttachment(100, 0);
		table.setLayoutData(f);
		// Select the most recent year when the view is opened
		periodCombo.select(periodCombo.getItemCount() - 1);
		applyPeriod(firstYear);
	}

	// This builds an array of years from firstYear to the current year.
	private String[] buildPeriodItems(int firstYear) {
		String[] result = new String[CalendarDate.TODAY.getX()
				- firstYear + 1];
		for (int i = 0; i < result.length; ++i) {
			result[i] = String.valueOf(firstYear + i);
		}
		return result;
	}

	private void applyPeriod(int startYear) {
		// Index 0 is firstYear, so index 2 with firstYear 10 gives year 12, queried from (12, 0,
		// 1) to (13, 0, 1).
		startYear += periodCombo.getSelectionIndex();
		CalendarDate start = new CalendarDate(startYear, 0, 1);
		CalendarDate end = new CalendarDate(startYear + 1, 0, 1);
		Entity2[] entities = account.getTransactions(start, end);
		transactionViewer.setData(entities, account);
	}

	/**
	 * Static entry point for the selection listener; it only forwards the base year.
	 */
	public static void selectPeriod(TransactionPeriodPanel panel,
			int startYear) {
		panel.applyPeriod(startYear);
	}
}
