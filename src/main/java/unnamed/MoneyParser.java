/*
 * Builds Money2 amounts in cents from ints, longs, doubles and free text. parse lowercases the
 * text, turns a "dr" or "cr" mark into a sign, and skips currency signs, thousands separators and
 * plus signs. It collects digits, keeping at most two after the decimal point. The digit string
 * then goes through fromLong, which uses CentAmount when the value fits in an int and Money
 * otherwise.
 */
package unnamed;

public class MoneyParser {

	public static final char DECIMAL_POINT = '.';
	public static final char THOUSANDS_SEP = ',';
	public static final char CURRENCY_SIGN = '$';
	public static final Money2 ZERO = new CentAmount(0);

	public static Money2 fromInt(int cents) {
		return CentAmount.ofCents(cents);
	}
	public static Money2 fromLong(long cents) {
		if ((cents <= Integer.MAX_VALUE) && (cents >= Integer.MIN_VALUE)) {
			return CentAmount.ofCents((int)cents);
		}
		return Money.ofCents(cents);
	}
	public static Money2 parse(String s) {
		s = normalizeCreditMarks(s.trim().toLowerCase());
		int len = s.length();
		boolean inCents = false;
		StringBuffer buffer = new StringBuffer(len);
		int cents = 0;
		boolean foundSpace = false;
		boolean isNegative = false;
		int i2;
		char c = 0;
		Money2 val = null;
		for (int i=0; i<len; ++i) {
			c = s.charAt(i);
			if (Character.isDigit(c)) {
				// c is a digit here, so only foundSpace matters: a digit after a space that
				// followed digits, as in "12 34", returns null.
				if ((c != ' ') && foundSpace) {
					return null;
				}
				// Decimal digits past the second are dropped, not rounded: "1.999" gives 199.
				if (
					(inCents == false) ||
					(inCents && (cents < 2))
				) {
					buffer.append(c);
					if (inCents) {
						++cents;
					}
				}
			} else if ((c == '-') && ((buffer.length() == 0)||(i==len-1))) {
				isNegative = true;
			} else if (c == '(') {
				// Parentheses mark a negative amount, and len is cut to the ')' position so it is
				// never read. Example: "(1,234.5)" collects "12345", pads to "123450" and yields
				// -123450 cents.
				i2 = s.indexOf(')',i+1);
				if ((i2 > 0) && (buffer.length() == 0)) {
					isNegative = true;
					len = i2;
				}
			} else if (c == DECIMAL_POINT) {
				inCents = true;
			} else if (c == ' ') {
				if (buffer.length() != 0) {
					foundSpace = true;
				}
			} else if ((c != CURRENCY_SIGN) && (c != THOUSANDS_SEP) && (c != '+')) {
				return null;
			}
		}
		if (inCents) {
			while (cents < 2) {
				buffer.append('0');
				++cents;
			}
			val = fromLong(Long.parseLong(buffer.toString()));
		}
		else if (buffer.length() == 0) {
			val = null;
		}
		else {
			val = fromLong(Long.parseLong(buffer.toString())*100);
		}
		if (isNegative && (val != null)) {
			val = val.negate();
		}
		return val;
	}

	/**
	 * The value is multiplied by 100 and rounded to the nearest cent, e.g. 0.29 gives 29.
	 */
	public static Money2 fromDouble(double cents) {
		return fromLong(Math.round(cents*100));
	}

	/**
	 * Only the first "dr" becomes '-', and "cr" is looked for only when there is no "dr". For
	 * example, "12.00dr" becomes "12.00-", which parse reads as negative.
	 */
	private static String normalizeCreditMarks(String s) {
		StringBuffer buffer;
		int i = s.indexOf("dr");
		if (i >= 0) {
			buffer = new StringBuffer(s);
			buffer.setCharAt(i, '-');
			buffer.deleteCharAt(i+1);
			return buffer.toString();
		}
		i = s.indexOf("cr");
		if (i >= 0) {
			buffer = new StringBuffer(s);
			buffer.setCharAt(i, '+');
			buffer.deleteCharAt(i+1);
			return buffer.toString();
		}
		return s;
	}
}
