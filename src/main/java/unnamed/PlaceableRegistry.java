package unnamed;

/**
 * A Notifier over placeables that can be listed, added and removed.
 */
public interface PlaceableRegistry extends Notifier {

	public Placeable [] getPlaceables();
	public void addPlaceable(Placeable placeable);
	public void removePlaceable(Placeable placeable);
}
