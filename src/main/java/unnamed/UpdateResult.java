package unnamed;

import java.net.UnknownHostException;

/**
 * Stores either:
 * (1) an unknown host exception or
 * (2) any other error.  The other error can be accessed
 * via the getCause() method.
 */
public class UpdateResult
{
  /**
   * Values returned by getStatus.
   */
  public static final int NO_ERROR = 0;
  public static final int UNKNOWN_HOST = 1;
  public static final int GENERIC_ERROR = 2;
  private int status;
  private StorageException cause;
  
  public UpdateResult(StorageException cause)
  {
    this.cause = cause;
    // cause must not be null. UNKNOWN_HOST is set only when its I/O exception is an
    // UnknownHostException.
    if (cause.getIoException() instanceof UnknownHostException)
      status = UNKNOWN_HOST;
    else
      status = NO_ERROR;
  }
  
  /**
   * Results built from a status alone have no cause.
   */
  public UpdateResult(int status)
  {
    this.status = status;
    this.cause = null;
  }
  
  public int getStatus()
  {
    return status;
  }
  
  public void setStatus(int status)
  {
    this.status = status;
  }

  /**
   * Get the StorageException that occurred, or null if this result
   * was created from a status alone.
   */
  public StorageException getCause()
  {
    return cause;
  }
  
}
