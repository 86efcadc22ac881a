package unnamed;

import java.text.NumberFormat;

public class AppDefaults {
	/** Shared instance of the formatter to use for all currency amounts */
	public static NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(); 
		
	public static final CurrencyFormatter defaultFilter = new CurrencyFormatter(false);
	
	public static final CurrencyFormatter strictFilter = new CurrencyFormatter(true);
	
	public static final LabelProvider defaultStyle = DateFormats.getPlainFormatter();

	public static final LabelProvider boldStyle = DateFormats.getPaddedFormatter();
	
	private AppDefaults() {
	}
}
