package unnamed;

import java.math.BigDecimal;

/**
 * Fixed-point amount held as whole cents. toDecimal uses scale 2, so 12345 cents is 123.45.
 */
public final class Money implements Money2 {

    private static final char DECIMAL_SEPARATOR = '.';

    private final long cents;

    private String cachedString;

    public Money(long cents) {
        this.cents = cents;
    }

    public static Money ofCents(long cents) {
        return new Money(cents);
    }

    /**
     * The string is read as a cent count, not a decimal amount: "150" gives 1.50.
     */
    public static Money parse(String s) {
        return new Money(Long.parseLong(s));
    }

    public BigDecimal toDecimal() {
        return BigDecimal.valueOf(cents, 2);
    }

    public long getCents() {
        return cents;
    }

    public Money2 add2(Money2 diff) {
        if (diff instanceof Money) {
            long argValue = ((Money) diff).cents;

            return MoneyParser.fromLong(cents + argValue);
        }

        BigDecimal result = this.toDecimal().add(diff.toDecimal());

        return MoneyParser.fromLong(result.unscaledValue().longValue());
    }

    public Money2 subtract2(Money2 diff) {
        if (diff instanceof Money) {
            long argValue = ((Money) diff).cents;

            return new Money(cents - argValue);
        }

        BigDecimal result = this.toDecimal().subtract(diff.toDecimal());

        return MoneyParser.fromLong(result.unscaledValue().longValue());
    }

    public Money2 negate() {
        return new Money(-cents);
    }
    
	/**
	 * Two Money values compare by raw cents. Any other Money2 compares by decimal value. An
	 * argument that is not a Money2 throws ClassCastException.
	 */
	public int compareTo(Object obj) {
		if (obj instanceof Money) {
			long argValue = ((Money) obj).cents;

			if (cents == argValue) {
				return 0;
			} 
			
			return cents < argValue ? -1 : 1;
		} 
		
		Money2 diff = (Money2) obj;

		return toDecimal().compareTo(diff.toDecimal());
	}

	/**
	 * Equality is by amount, through compareTo, so a Money equals another Money2 type holding the
	 * same value.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Money2) {
			return compareTo(obj) == 0 ? true : false;
		}

		return false;
	}

	/**
	 * Matches CentAmount's hash for amounts that fit in an int, as equal amounts of either class
	 * are equal.
	 */
	public int hashCode() {
		return (int) cents;
	}

    public String toString() {
        // The string is built once. cents is final, so the cached text never goes stale.
        if (cachedString == null) {
            format();
        }

        return cachedString;
    }

    private void format() {
        cachedString = formatCents(cents);
    }

    /**
     * Padding to three digits keeps a digit before the separator: 5 becomes "0.05", -5 becomes
     * "-0.05" and 123 becomes "1.23". CentAmount formats through this too.
     */
    static String formatCents(long cents) {
        StringBuffer buff = new StringBuffer();

        buff.append(Math.abs(cents));

        while (buff.length() < 3) {
            buff.insert(0, '0');
        }

        buff.insert(buff.length() - 2, DECIMAL_SEPARATOR);
        if (cents < 0) {
            buff.insert(0, '-');
        }

        return buff.toString();
    }

    public double toDouble() {
        return cents / 100.0;
    }

	public Money2 multiply(Money2 money) {
		// returns the larger of the two amounts
		if(this.compareTo(money) >=0)
			return this;
		else 
			return money;
	}

}
