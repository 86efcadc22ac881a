/*
 * Reports whether HTML requests are available and returns them.
 */
package unnamed;

/**
 * TransactionSource2
 * 
 *
 */
public interface TransactionSource2 {
	
	public boolean hasEntries();
	
	public HtmlRequest[] getEntries();
	
}
