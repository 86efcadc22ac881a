package unnamed;

/**
 * A RecordStore that can be started and reset and reports a delay. Any of these calls may throw.
 */
public interface DelayedTask extends RecordStore
{
	public void start() throws Exception;
	public void reset() throws Exception;
	public long getDelay() throws Exception;
}
