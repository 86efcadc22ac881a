/*
 * Abstract dated entry that serves its Bounds date and description as the Placeable bounds and
 * label, and sorts by date and then by description.
 */
package unnamed;

public abstract class DatedItem implements Placeable {

	public Bounds date;
	public String description;

	public String getLabel() {
		return description;
	}

	public Bounds getBounds() {
		return date;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object arg0) {
		Placeable item = (Placeable) arg0;
		int v = date.compareTo(item.getBounds());

		if (v == 0) {
			return description.compareTo(item.getLabel());

		} else {
			// Negating the result reverses date order, so the greater date sorts first;
			// descriptions still sort ascending.
			return -v;
		}

	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(AppDefaults.boldStyle.getLabel(date)).append("  ").append(
				description);
		return buf.toString();
	}

	public abstract void relayout();
}
