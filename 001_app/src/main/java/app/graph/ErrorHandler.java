package app.graph;

/**
 * Runs tasks and hands back the error one of them threw.
 */
public class ErrorHandler {
    /**
     * Returns null when the task ran through.
     */
    public Throwable run(Runnable task) {
        Throwable[] holder = new Throwable[1];
        ErrorListener collector = new ExceptionCollector(this, holder);
        try {
            task.run();
        } catch (RuntimeException e) {
            collector.onError(e);
        }
        return holder[0];
    }
}
