/*
 * Orders AccountEntry objects by how many of name, URL and notes are non-null, a score from 0 to
 * 3. The order is ascending when constructed with true and descending with false. Equal scores
 * compare as 0.
 */
package unnamed;

import java.util.Comparator;

public class FieldCountComparator implements Comparator {
	private boolean descending;

	public FieldCountComparator(boolean increasing) {
		// Stored inverted so that compare can test descending directly.
		this.descending = !increasing;
	}

	public int compare(Object one, Object two) {
		AccountEntry entry1 = (AccountEntry) one;
		AccountEntry entry2 = (AccountEntry) two;

		int score1 = 0;
		int score2 = 0;

		if (entry1.getName() != null) {
			score1 += 1;
		}
		if (entry2.getName() != null) {
			score2 += 1;
		}
		if (entry1.getUrl() != null) {
			score1 += 1;
		}
		if (entry2.getUrl() != null) {
			score2 += 1;
		}
		if (entry1.getNotes() != null) {
			score1 += 1;
		}
		if (entry2.getNotes() != null) {
			score2 += 1;
		}

		// Example: entry1 has name and URL (2) and entry2 only a name (1), so ascending returns 1
		// and descending returns -1.
		if (score1 == score2) {
			return 0;
		} else if (this.descending) {
			return (score1 > score2) ? -1 : 1;
		} else {
			return (score1 < score2) ? -1 : 1;
		}
	}
}
