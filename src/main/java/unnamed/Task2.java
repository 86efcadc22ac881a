package unnamed;

/**
 * run may fail with StorageException. cancel and isRunning control and report its progress.
 */
public interface Task2 {
  void run() throws StorageException;
  void cancel();
  boolean isRunning();
}
