package unnamed;

import java.util.Observer;

/**
 * Something that observers can be added to and removed from.
 */
public interface Notifier {
	/**
	 * Observers added here receive update calls until removed.
	 */
	public void addObserver2(Observer observer);

	public void removeObserver(Observer observer);
}
