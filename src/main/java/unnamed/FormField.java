/*
 * Contract for a form field: read its value as chars or text, validate it, clear it.
 */
package unnamed;

public interface FormField extends Task {
	public char[] getChars();
	public boolean isValid();
	public String getText2();
	public void clear();
}
