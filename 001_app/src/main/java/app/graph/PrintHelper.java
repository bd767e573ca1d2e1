package app.graph;

/**
 * Prints a view through its preview on a thread of its own.
 */
class PrintHelper {
    private final GraphView view;
    private final PrintPreview preview;

    PrintHelper(GraphView view, PrintPreview preview) {
        this.view = view;
        this.preview = preview;
    }

    static PrintPreview getPreview(PrintHelper helper) {
        return helper.preview;
    }

    Thread print() {
        Thread thread = new Thread(new PrintJobTask(this, view, preview));
        thread.start();
        return thread;
    }
}
