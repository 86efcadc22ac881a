package unnamed;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ItemCollector {

	/**
	 * Shared no-op collector. It discards everything, so its list stays empty and its counts stay
	 * zero.
	 */
	public static final ItemCollector EMPTY = new ItemCollector() {
		public void addRecord(DataLabel u) {
			// NOP
		}
		public void addEntry(Cell r) {
			// NOP
		}
	};

	// -- instance members  --//

	private List items;

	private int itemCount = 0;
	private int otherCount = 0;
	private int flaggedCount = 0;

	private int level = 1;

	/**
	 * The list is created on the first add. Until then getItems returns the immutable empty list.
	 */
	public void addRecord(DataLabel u) {
		++itemCount;

		if (items == null) {
			items = new LinkedList();
		}

		items.add(u);
	}

	public void addEntry(Cell r) {

		// Counts 15, 11 and 17 are flagged, 16 is stored but counted in neither bucket, and all
		// others count as other. Entries never raise itemCount.
		switch (r.getCount()) {
		case 15:
		case 11:
		case 17:
			++flaggedCount;

			break;

		case 16:
			break;

		default:
			++otherCount;

			break;
		}

		if (items == null) {
			items = new LinkedList();
		}

		items.add(r);
	}

	//-- list  --//

	public List getItems() {
		return items == null ? Collections.EMPTY_LIST : items;
	}

	//-- count  --//

	public int getItemCount() {
		return itemCount;
	}

	//-- flag  --//

	public int getFlaggedCount() {
		return flaggedCount;
	}

	//-- unflag  --//

	public int getOtherCount() {
		return otherCount;
	}

	public int getLevel() {
		return level;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
}
