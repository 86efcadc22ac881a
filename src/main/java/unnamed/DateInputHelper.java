package unnamed;

import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLSelectElement;

/**
 * A wrapper on the DOM interface to date select options and date input 
 * elements (text fields).
 */
public class DateInputHelper {

	/**
	 * Indicates that this date element is a <code>text</code>
	 * <code>input</code>, and contains a complete date string
	 */
	public static final int TEXT = 0;
		
	/**
	 * DAY, MONTH and YEAR mark elements that hold one part of a date.
	 */
	public static final int DAY = 1;
	
	public static final int MONTH = 2;
	
	public static final int YEAR = 3;

	/**
	 * A month select is recognised by an option equal to the first full or short month name from
	 * AppUtil.dateSymbols, ignoring case.
	 */
	private static final String FIRST_MONTH = 
		AppUtil.dateSymbols.getMonths()[0];
	
	private static final String FIRST_SHORT_MONTH = 
		AppUtil.dateSymbols.getShortMonths()[0];
	
	private HTMLElement element;
	
	private int type;

	/**
	 * For selects, this is the text of the start option. For inputs, it is the input's value when
	 * it was detected.
	 */
	private String startText;

	/**
	 * Index of the first numeric option, or of the matched month-name option. Text inputs use -1.
	 */
	private int startIndex;
	
	
	private DateInputHelper(HTMLElement element, int type, 
			String startText, int startIndex) {
		
		this.element = element;
		this.startText = startText;
		this.startIndex = startIndex;
		this.type = type;
	}

	
	/**
	 * Gets the type of temporal information populated by this
	 * date element
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Fills in this date element with the date substructure location
	 * corresponding to <code>bounds</code>. This may not be possible
	 * if there is not an appropriate value contained in this
	 * element's option list.
	 * @return <code>true</code> if a text input element was filled
	 */
	public boolean fill(Bounds bounds) {
		
		// DAY takes bounds X, MONTH takes Y + 1 and YEAR takes width. TEXT leaves value at -1.
		int value = -1;

		switch (type) {
		case DAY:
			value = bounds.getX();
			break;
		case MONTH:
			value = bounds.getY() + 1;
			break;
		case YEAR:
			value = bounds.getWidth();
			break;
		}
		
		if (element instanceof HTMLInputElement) {
			if (type == TEXT) {
				// For TEXT, value is still -1, so the whole bounds string is written.
				String text = (value < 0) ? 
						bounds.toString() : String.valueOf(value);
				((HTMLInputElement) element).setValue(text);
			} else {
				((HTMLInputElement) element).setValue(String.valueOf(value));
			}
			// Only input elements report success. Select elements fall through to false even after
			// an index is set.
			return true;
			
		} else if (element instanceof HTMLSelectElement) {
			HTMLSelectElement select = (HTMLSelectElement) element;
			
			if (type == MONTH || type == YEAR) {
				// Assumes consecutive options from startIndex. For example, startIndex 1 and month
				// 3 select index 1 + 3 - 1 = 3.
				select.setSelectedIndex(startIndex + value - 1);
				
			} else if (type == DAY) {
				try {
					int start = Integer.parseInt(startText);
					if (value >= start) {
						// Day options may start above 1. If the first option is "1" at index 2,
						// day 5 selects 2 + 5 - 1 = 6. Values below the start leave the selection
						// unchanged.
						select.setSelectedIndex(startIndex + value - start);
					}
				} catch (Exception e) {
					// Non-numeric startText ends with false.
					return false;
				}
			}
		}

		return false;
	}
	
	
	/**
	 * Identifies the date element that contains information
	 * about a temporal substructure of a date (for example
	 * day, year) and returns a wrapper for it, or
	 * <code>null</code> if none is found.
	 */
	public static DateInputHelper detect(HTMLElement element) {
		
		if (element instanceof HTMLSelectElement) {
			return detectSelect((HTMLSelectElement) element);
			
		} else if (element instanceof HTMLInputElement) {
			return detectInput((HTMLInputElement) element);
		}
		
		return null;
	}
	
	
	private static DateInputHelper detectInput(HTMLInputElement input) {
		
		int type = -1;
		
		// Checks run in this order, and the first match decides the type.
		if (DateFieldChecks.isPeriodField(input)) {
			type = TEXT;
		} else if (DateFieldChecks.isYearField(input)) {
			type = DAY;
		} else if (DateFieldChecks.isMonthField(input)) {
			type = MONTH;
		} else if (DateFieldChecks.isDateField(input)) {
			type = YEAR;
		} 
		
		return (type < 0) ? null : new DateInputHelper(
				input, type, input.getValue(), -1);
	}
	
	
	private static DateInputHelper detectSelect(HTMLSelectElement select) {
		
		// Day detection runs first, so a list containing today's or yesterday's day number is
		// taken as days before the month and year checks.
		DateInputHelper helper = detectDayOptions(select);
		if (helper == null) {
			helper = detectMonthOptions(select);
		}
		if (helper == null) {
			helper = detectYearOptions(select);
		}
		
		return helper;
	}

	
	private static DateInputHelper detectYearOptions(
			HTMLSelectElement select) {
		
		HTMLCollection options = select.getOptions();
		int size = options.getLength();
		// Lists with fewer than 25 options are never taken as years.
		if (size < 25) {
			return null;
		}
		
		String firstValue = null;
		int firstIndex = -1;
		String text;
		int adjecentCheck = 0;
		
		for (int ix = 0; ix < size; ix++) {
			text = ((HTMLOptionElement) options.item(ix)).getText();
			if (XmlUtil.isNumeric(text)) {
				if (firstValue == null) {
					firstValue = text;
					firstIndex = ix;
				}
				
				// Returns on the fourth numeric option. With fewer than four numeric options, the
				// list is not a year list.
				if (adjecentCheck > 2) {
					return new DateInputHelper(select, 
							YEAR, firstValue, firstIndex);
				}
				
				adjecentCheck++;
			}
		}
		
		return null;
	}
	
	
	private static DateInputHelper detectMonthOptions(
			HTMLSelectElement select) {
		
		HTMLCollection options = select.getOptions();
		int size = options.getLength();
		// At most 13 options are allowed, which fits 12 months plus one other entry.
		if (size > 13) {
			return null;
		}
		
		String firstValue = null;
		int firstIndex = -1;
		String text;
		int adjecentCheck = 0;
		
		for (int ix = 0; ix < size; ix++) {
			text = ((HTMLOptionElement) options.item(ix)).getText();
			if (XmlUtil.isNumeric(text)) {
				if (firstValue == null) {
					firstValue = text;
					firstIndex = ix;
				}
				
				if (adjecentCheck > 2) {
					return new DateInputHelper(select, 
							MONTH, firstValue, firstIndex);
				}
				
				adjecentCheck++;
				
			} else if (FIRST_MONTH.equalsIgnoreCase(text) ||
					FIRST_SHORT_MONTH.equalsIgnoreCase(text)) {
				
				// A month-name match returns at once, with that option as the start rather than
				// any earlier numeric one.
				return new DateInputHelper(select, MONTH, text, ix);
			}
		}
		
		return null;
	}
	
	
	private static DateInputHelper detectDayOptions(
			HTMLSelectElement select) {
		
		// Matches only today's day number or the one before it. On day 15, that means an option
		// "15" or "14".
		int day = CalendarDate.TODAY.getX();
		
		HTMLCollection options = select.getOptions();
		int size = options.getLength();
		
		String firstValue = null;
		int firstIndex = -1;
		String text;
		
		for (int ix = 0; ix < size; ix++) {
			text = ((HTMLOptionElement) options.item(ix)).getText();

			if (XmlUtil.isNumeric(text)) {
				if (firstValue == null) {
					firstValue = text;
					firstIndex = ix;
				}
				
				if (text.equals(String.valueOf(day)) ||
						text.equals(String.valueOf(day - 1))) {

					// The start is the first numeric option, not the one that matched.
					return new DateInputHelper(select, DAY, firstValue, firstIndex);
				}
			}
		}
		
		return null;
	}
	
}
