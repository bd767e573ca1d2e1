package app.reflect;

/**
 * A unit of work.
 */
public interface Task {
    void execute();
}
