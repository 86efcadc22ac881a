package unnamed;

/**
 * A part of the program that is started and stopped, and hands out its result (a window's shell, a login view).
 */
public interface Task {
    void start();

    void stop();

    Object getResult();
}
