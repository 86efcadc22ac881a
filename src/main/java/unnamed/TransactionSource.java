/*
 * Serves the items of one account by delegating to a RecordStore keyed by the account id.
 * getItemsBetween walks month buckets from the start bound to the end bound. Only the first and
 * the last bucket pass through a range filter, and only when that bound's width is not 1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransactionSource implements ItemFilter {
	
	private RecordStore recordStore;
	private Integer accountId;

	public TransactionSource(Integer accountId, RecordStore recordStore) {
		this.accountId = accountId;
		this.recordStore = recordStore;
	}

	/**
	 * Traced from the code: an end width of 1 skips the end month entirely, while other widths
	 * read it and filter it; a start width other than 1 filters the first bucket read.
	 */
	public Item[] getItemsBetween(Bounds start, Bounds end) {
		List items = new ArrayList();
		boolean filterStart = false;
		boolean filterEnd = false;
		// The filter checks both bounds, so a single pass is correct even when the first and last
		// month are the same bucket.
		ObjectFilter filter = RangeFilter.between(start, end);
		int startYear = start.getX();
		int endYear = end.getX();
		for (int year = startYear; year <= endYear; ++year) {
			int startMonth = 0;
			if (year == startYear) {
				startMonth = start.getY();
				if (start.getWidth() != 1) filterStart = true;
			}
			int endMonth = 11;
			if (year == endYear) {
				endMonth = end.getY();
				if (end.getWidth() == 1) {
					--endMonth;
				} else {
					filterEnd = true;
				}
			}
			for (int month = startMonth; month <= endMonth; ++month) {
				Item[] cell = recordStore.findRange(accountId, year, month);
				if (filterStart) {				
					items.addAll(Arrays.asList(filter.merge(cell, Item.EMPTY)));
					// Cleared after the first bucket, so later months are added unfiltered until
					// the end month.
					filterStart = false;
				} else if (filterEnd && month == endMonth) {
					items.addAll(Arrays.asList(filter.merge(cell, Item.EMPTY)));
					filterEnd = false;
				} else {
					items.addAll(Arrays.asList(cell));
				}
			}
		}
		return (Item[])items.toArray(Item.EMPTY);
	}
	
	public Item[] getAllItems() {
		return recordStore.findAll(accountId);
	}

	/**
	 * Each of these three checks maps to a different store call: canInsert, canUpdate and
	 * canDelete in that order.
	 */
	public boolean isIncluded(Item item) {
		return recordStore.canInsert(accountId, item);
	}

	public boolean isExcluded(Item item) {
		return recordStore.canUpdate(accountId, item);
	}

	public boolean isHidden(Item item) {
		return recordStore.canDelete(accountId, item);
	}

	public Item[] getSelectedItems() {
		return recordStore.findByKey(accountId);
	}
	
}
