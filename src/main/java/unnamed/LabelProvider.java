package unnamed;

/**
 * This interface provides a method for getting a Bounds' String label for
 * display.
 */
public interface LabelProvider {
	/**
	 * Returns the display text for the given Bounds.
	 */
	public String getLabel(Bounds context);

	default String format(Bounds context) {
		return getLabel(context);
	}
}
