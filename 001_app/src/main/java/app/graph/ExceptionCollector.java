package app.graph;

/**
 * Stores a reported throwable in the first slot of the shared array.
 */
class ExceptionCollector implements ErrorListener {
    private final ErrorHandler owner;
    private final Throwable[] errors;

    ExceptionCollector(ErrorHandler handler, Throwable[] holder) {
        owner = handler;
        errors = holder;
    }

    /**
     * The holder needs at least one slot. A later error overwrites the earlier one.
     */
    public void onError(Throwable e) {
        errors[0] = e;
    }
}
