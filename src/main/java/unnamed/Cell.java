/*
 * Turns raw cell text into a typed value and keeps it together with a type code, an enabled flag
 * and a list of attached objects. parse decodes entities and trims the text, then tries a date,
 * then an integer or money amount, then a transaction type, and finally keeps the string. The
 * first match wins. Each constructor sets the type code that fits its value, parse then stores the
 * raw input as the label, and fromRecord reuses parse for DataLabel input.
 */
package unnamed;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

/**
 * The content of a cell: a transaction type, a date, money, a whole number or a string.
 */
public class Cell implements RecordSource {
    public static final Cell EMPTY = new Cell("");
	
    public static final int UNSET_INDEX=-1;
    /**
     * Type codes returned by getCount; note that the money constructor uses TYPE_FORMULA rather
     * than TYPE_NUMBER.
     */
    public static final int TYPE_TRANSACTION=11;
    public static final int TYPE_FORMULA=12;
    public static final int TYPE_DATE=13;
    public static final int TYPE_NUMBER=14;
    public static final int TYPE_TEXT=15;
	public static final int TYPE_EMPTY=16;
	public static final int TYPE_OTHER=17;

    /**
     * Supplies the year for dates parsed without one.
     */
    public static Bounds baseDate = CalendarDate.TODAY;
    
    /**
     * Shared scratch calendar for the Date constructor; setTime is called before any field is
     * read, so its starting date never reaches a result.
     */
    private final static Calendar CALENDAR = new GregorianCalendar(2004, Calendar.JANUARY, 1);
	    
    private Object value;
    private List attachments;
    private String label;
    private int type;
    private boolean flagged;

    /**
     * This is the factory method to use to create cells.
     * @param text The text string from cell data.
     * @return a cell holding the parsed value.
     */
    public static Cell parse(String text) {
		Cell cell = null;
		String str = XmlUtil.trimWhitespace(XmlUtil.decodeEntities(text));

		Date date = DateUtil.parseAnyDate(str);
		if (date != null) {
			cell = new Cell(date);
		}

		if (cell == null) {
			int decimal = str.indexOf('.');
			boolean currency = str.indexOf('$') >= 0;
			// The integer path is taken only when there is no '$' and a '.' is absent or last.
			// "42" becomes a BigInteger, while "12.50" or "$5" go to MoneyParser. "12." also takes
			// this path, but BigInteger rejects it, so it falls through to the transaction-type
			// check.
			if ((decimal < 0 || decimal >= str.length() - 1) && !currency) {
				//might be an integer
				try {
					BigInteger num = new BigInteger(str);
					cell = new Cell(num);
				} catch (NumberFormatException e) {
					//it's not an integer
				}
			} else {
				Money2 val = MoneyParser.parse(str);
				if (val != null) {
					cell = new Cell(val);
				}
			}
		}

		if (cell == null) {
			TransactionType3 type = TransactionTypeClassifier.classify(str);
			if (type != null) {
				cell = new Cell(type);
			}
		}

		if (cell == null) {
			cell = new Cell(str);
		}
		// The label keeps the text before entity decoding and trimming; equals, hashCode and
		// toString never use it.
		cell.label = text;
		return cell;
    }

    public Cell(Money2 val) {
	this.type=TYPE_FORMULA;
	this.value=val;
	this.flagged=false;
    }
    
    public Cell(Date date) {
		this.type = TYPE_DATE;
		CALENDAR.setTime(date);
		int yr = CALENDAR.get(Calendar.YEAR);
		// Years at or below 1980 take the base date's getX as the year, minus one when the month
		// exceeds getY or, in the same month, the day exceeds getWidth. For example, with a base
		// of 2010, month 3, day 15, a parsed month 4 day 2 gets 2009, while month 3 day 10 gets
		// 2010.
		if (yr <= 1980) {
			//probably a date without year: take the year from the base date,
			//one earlier if the month/day lies after the base date
			int x2 = baseDate.getX();
			int diff = CALENDAR.get(Calendar.MONTH) - baseDate.getY();
			if (diff > 0 || (diff == 0 && CALENDAR.get(Calendar.DAY_OF_MONTH) > baseDate.getWidth())) {
				x2--;
			}
			yr = x2;
		}
		this.value = new CalendarDate(yr, CALENDAR.get(Calendar.MONTH), CALENDAR.get(Calendar.DAY_OF_MONTH));
    }

    public Cell(TransactionType3 tt) {
		this.type = TYPE_TRANSACTION;
		this.value = tt;
    }

    public Cell(String str) {
		// An empty string is typed TYPE_EMPTY, which is how the shared EMPTY cell is classified.
		if (str.length() > 0) {
			this.type = TYPE_TEXT;
		} else {
			this.type = TYPE_EMPTY;
		}
		this.value = str;
    }

    public Cell(BigInteger val) {
		this.type = TYPE_NUMBER;
		this.value = val;
    }

    public Object getValue() {
		return value;
    }

    public int getCount() {
		return type;
    }

    public void setType(int type) {
		this.type = type;
    }

    public String getName() {
		return label;
    }

    public boolean isEnabled() {
		return flagged;
    }

    public void setEnabled(boolean enabled) {
		this.flagged = enabled;
    }

    public List getChildren() {
		// Attachments exist only after the first setValue; until then the shared immutable empty
		// list is returned.
		return attachments != null? attachments: Collections.EMPTY_LIST;
    }

    /**
     * Appends to the attachment list rather than replacing value, creating the list on the first
     * call.
     */
    public void setValue(Object model) {
		if (attachments == null) {
			attachments = new LinkedList();
		}
		attachments.add(model);
    }
    
    public String toString() {
    	return getValue().toString();
    }

    /**
     * Combines value, type, flag and attachments, the same fields equals compares, so equal cells
     * hash alike.
     */
    public int hashCode() {
        final int PRIME = 1000003;
        int result = 0;
        if (value != null) {
            result = PRIME * result + value.hashCode();
        }
        result = PRIME * result + type;
        result = PRIME * result + (flagged ? 1 : 0);
        if (attachments != null) {
        	result = PRIME * result + attachments.hashCode();
        }
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
			return true;
        if (obj == null)
			return false;
        if (obj.getClass() != getClass())
			return false;
        Cell other = (Cell) obj;
        if (value == null) {
            if (other.value != null)
				return false;
        } else if (!value.equals(other.value))
			return false;
        if (type != other.type)
			return false;
        if (flagged != other.flagged)
			return false;
        if (attachments == null) {
            if (other.attachments != null)
				return false;
        } else if (!attachments.equals(other.attachments))
			return false;
        return true;
    }
    
    /**
     * @param obj A cell or DataLabel.
     * @return A cell.
     */
    public static Cell fromRecord(Object obj) {
		// Any argument that is not a Cell is cast to DataLabel, so other types throw
		// ClassCastException; the label's name is reparsed and its enabled state copied onto the
		// new cell.
		if (obj instanceof Cell) {
			return (Cell) obj;
		} else {
			DataLabel dl = (DataLabel) obj;
			Cell cell = parse(dl.getName());
			cell.setEnabled(dl.isEnabled());
			return cell;
		}
    }

    
    
}
