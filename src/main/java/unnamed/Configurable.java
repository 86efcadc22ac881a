/*
 * Names a describable item that can be refreshed and reset.
 */
package unnamed;

public interface Configurable {

	public String getLabel();
	
	public String getDescription();
	
	public void refresh();
	
	public void reset();
	
}
