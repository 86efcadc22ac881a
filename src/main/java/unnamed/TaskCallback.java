package unnamed;

/**
 * Receives what a table walk finds: label/value pairs and links, for the event codes it accepts.
 */
public interface TaskCallback {
    boolean accepts(int code);

    void handleEvent(DataLabel label, Cell cell);

    void process(Object link);

    void start();
}
