/*
 * Holds one process-wide set of user preferences: scalar range and limit pairs, an updating flag,
 * a timeout, and a map of named index ranges. The scalar fields are read and written without
 * locking, while every access to the map synchronizes on the map itself. Observers register
 * through a wrapped ObservableValue; the setters shown here do not notify them.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

/**
 * This is a state object containing user preferences.
 */
public class Preferences implements Labelled {

	private static final Preferences INSTANCE = new Preferences();
	
	/**
	 * Mutable pair kept as a map value, so setRangeFor can update it in place.
	 */
	private final class Range {
		public int start;
		public int end;
		
		Range(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	private ObservableValue observers;
	
	private int rangeStart;

	private int rangeEnd;

	private int limitStart;

	private int limitEnd;

	private boolean updating;

	private int timeoutMillis;

	/**
	 * Maps preference names to objects, which describe and provide a value
	 * for the preference
	 */
	private Map values;

	/**
	 * Every int pair starts at -1, the same value the per-name getters return for an unknown name;
	 * the timeout starts at 15 * 60 * 1000 = 900000 milliseconds.
	 */
	private Preferences() {
		observers = new ObservableValue(this);
		rangeStart = -1;
		rangeEnd = -1;
		limitStart = -1;
		limitEnd = -1;
		updating = false;
		timeoutMillis = 15 * 60 * 1000;
		values = new HashMap();
	}

	public static Preferences getInstance() {
		return INSTANCE;
	}

	public String getLabel() {
		return "User Preferences";
	}
	
	public void addObserver2(Observer observer) {
		observers.addObserver(observer);
	}

	public void removeObserver(Observer observer) {
		observers.deleteObserver(observer);
	}
	
	public int getRangeStart() {
		return rangeStart;
	}

	public int getRangeEnd() {
		return rangeEnd;
	}

	public int getLimitStart() {
		return limitStart;
	}

	public int getLimitEnd() {
		return limitEnd;
	}

	public void setRange(int start, int end) {
		rangeStart = start;
		rangeEnd = end;
	}

	public void setLimit(int start, int end) {
		limitStart = start;
		limitEnd = end;
	}

	public boolean isUpdating() {
		return updating;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public int getTimeoutMillis() {
		return timeoutMillis;
	}

	public void setTimeoutMillis(int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	public int getStartFor(String id) {
		synchronized (values) {
			Range range = (Range) values.get(id);
			if (range == null) return -1;
			return range.start;
		}
	}

	public int getEndFor(String id) {
		synchronized (values) {
			Range range = (Range) values.get(id);
			if (range == null) return -1;
			return range.end;
		}
	}

	/**
	 * Adds or sets a range preference, where the range consists of x and y index
	 * integers.
	 */
	public void setRangeFor(String id, int x, int y) {
		synchronized (values) {
			// An existing Range is changed in place rather than replaced, so repeated calls with
			// the same name keep one entry.
			Range range = (Range) values.get(id);
			if (range == null) {
				range = new Range(x, y);
				values.put(id, range);
			} else {
				range.start = x;
				range.end = y;
			}
		}
	}
	
	/**
	 * Returns the names of all preferences that are recorded in this
	 * object.
	 */
	public String[] keys() {
		synchronized (values) {
			// Copies the names into a new array under the lock, so callers can iterate the result
			// while other threads change the map.
			return (String[]) values.keySet().toArray(new String[0]);
		}
	}

}
