/*
 * suspend saves the view's updating flag and turns updating off. resume restores that flag and
 * records the view's current state in the history captured at construction.
 */
package app.graph;

final class StateRestorer implements Restorable
{
    private final Graph2D view;
    private boolean wasSuspended;
    private final GraphHistory history;

    StateRestorer(Graph2D view)
    {
        this.view = view;
        history = view.getHistory();
    }

    public void suspend()
    {
        wasSuspended = view.isUpdating();
        view.setUpdating(false);
    }

    public void resume()
    {
        view.setUpdating(wasSuspended);
        history.update(view.getState());
    }
}
