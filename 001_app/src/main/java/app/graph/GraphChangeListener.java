package app.graph;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Tracks changes of the graph in the model and resets the graph in the view.
 */
class GraphChangeListener implements PropertyChangeListener
{

	/**
	 * The <code>GraphView</code> for which this listener handles change events.
	 */
	private final GraphView graphView;

	/**
	 * Creates a new <code>GraphChangeListener</code> for the given graph view.
	 *
	 * @param graphView the view whose graph changes are handled.
	 */
	GraphChangeListener(GraphView graphView)
	{
		this.graphView = graphView;
	}

	/**
	 * Updates the view's graph from the given event.
	 */
    public void propertyChange(PropertyChangeEvent event)
	{
		// Events for any other property are ignored.
		if ( "Graph2D".equals(event.getPropertyName()) )
		{
			GraphHistory oldHistory = (GraphHistory) event.getOldValue();
			GraphHistory newHistory = (GraphHistory) event.getNewValue();
			
			// The old value may be null, and unregistering is skipped only then.
			if ( oldHistory != null )
			{
				graphView.unregister(oldHistory);
			}
			
			// The new history is registered before refresh so that the redraw uses it.
			graphView.register(newHistory);
			graphView.refresh();
		}
	}
}
