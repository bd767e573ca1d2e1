package app.graph;

/**
 * Repaints the printed view once printing is done.
 */
class PrintDoneTask implements Runnable {
    private final PrintJobTask task;

    PrintDoneTask(PrintJobTask task) {
        this.task = task;
    }

    public void run() {
        PrintJobTask.getPanel(task).repaint();
    }
}
