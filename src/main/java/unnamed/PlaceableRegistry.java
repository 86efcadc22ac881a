/*
 * Notifier contract for a list of Placeable items that can be added and removed.
 */
package unnamed;

public interface PlaceableRegistry extends Notifier {

	public Placeable [] getItems();
	public void addItem(Placeable placeable);
	public void removeItem(Placeable placeable);
}
