/*
 * A named test for whether an ItemNode option is accepted.
 */
package unnamed;

public interface Filterable {
	
	public static final Filterable[] EMPTY = new Filterable[0];

	public String getName();
	
	public boolean accepts(ItemNode option);


}
