package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayFilter implements ObjectFilter {

	/**
	 * Keeps the accepted items of current, in order. The result has cleared's array type, and
	 * cleared itself is reused when it is large enough.
	 */
	public Object[] merge(Object[] current, Object[] cleared) {
		List l = new ArrayList(current.length);

		for (int i = 0; i < current.length; ++i) {
			if (accept(current[i])) {
				l.add(current[i]);
			}
		}

		return l.toArray(cleared);
	}

	public abstract boolean accept(Object item);

	/** Limits the filter to one month; filters without a range ignore it. */
	public void setRange(int start, int end) {
	}
}
