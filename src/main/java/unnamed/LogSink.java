/*
 * Accepts informational and error messages as plain strings.
 */
package unnamed;

public interface LogSink {

	void logInfo(String info);
	
	void logError(String error);
	
}
