package unnamed;

/**
 * A component that can be started, stopped and closed.
 */
public interface LifecycleComponent extends Notifier {

	/**
	 * Starts or restarts the component.
	 */
	public void start();
	
	/**
	 * Stops the component.
	 */
	public void stop();
	
	/**
	 * Closes the component.
	 */
	public void close();
	
}
