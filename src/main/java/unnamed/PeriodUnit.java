/*
 * Fixed set of five period units whose toString gives the display label, offered as an
 * unmodifiable list ordered from day to year.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A formatting aid for displaying period quantity values.
 */
public class PeriodUnit {

	private final String label;

	private PeriodUnit(String s) {
		label = s;
	}
	
	public String toString() {
		return label;
	}
	
	public static final PeriodUnit DAY = new PeriodUnit("day(s)");
	public static final PeriodUnit WEEK = new PeriodUnit("week(s)");
	public static final PeriodUnit MONTH = new PeriodUnit("month(s)");
	public static final PeriodUnit QUARTER = new PeriodUnit("quarter(s)");
	public static final PeriodUnit YEAR = new PeriodUnit("year(s)");
	
	/**
	 * VALUES must stay below the five constants: static fields initialize in text order, so
	 * listing them earlier would fill the array with nulls.
	 */
	private static final PeriodUnit[] VALUES = {
		PeriodUnit.DAY, PeriodUnit.WEEK, PeriodUnit.MONTH, 
		PeriodUnit.QUARTER, PeriodUnit.YEAR
	};
	
	public static final List ALL = Collections.unmodifiableList(
			Arrays.asList(VALUES));
	
}
