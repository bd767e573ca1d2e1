/*
 * Holds named graph contexts and switches a view between them; each context bundles strategy
 * objects keyed by their interface class. createContext copies a bindings map into a new context,
 * getContextPart looks a part up by class, and activate installs a context on a view, lets its
 * lookup configure the view, then notifies the view. The default context is built apart and is not
 * put into the name map by this code.
 */
package app.graph;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ContextRegistry
{
	private final GraphContext defaultContext = new GraphContext("DEFAULT");
	Map contexts;
	Set contextNames;

	ContextRegistry()
	{
		defaultContext.nodeStyler = new DefaultStrategy();
		defaultContext.edgeLayout = new DefaultLayout();
		
		contexts = new HashMap();
		// A live read-only view of the map's keys, so names added or removed later appear in it
		// without rebuilding.
		contextNames = Collections.unmodifiableSet(contexts.keySet());
	}

	/**
	 * Each call returns a fresh mutable map with new default node styler and edge layout
	 * instances, the two parts createContext requires, which callers can extend.
	 */
	public Map getDefaultBindings()
	{
		Map map = new HashMap();

		map.put(NodeStyler.class, new DefaultStrategy());
		map.put(EdgeLayout.class, new DefaultLayout());

		return map;
	}

	public void createContext(String name, Map bindings)
	{
		// Any class missing from the bindings leaves that part null.
		GraphContext gc = new GraphContext(name);

		gc.edgeStyler = (EdgeStyler) bindings.get(EdgeStyler.class);
		gc.nodeLayout = (NodeLayout) bindings.get(NodeLayout.class);
		gc.labelStyler = (LabelStyler) bindings.get(LabelStyler.class);
		gc.portStyler = (PortStyler) bindings.get(PortStyler.class);
		gc.edgeRouter = (EdgeRouter) bindings.get(EdgeRouter.class);
		gc.edgeLayout = (EdgeLayout) bindings.get(EdgeLayout.class);
		gc.bendhandler = (Bendhandler) bindings.get(Bendhandler.class);
		gc.selectionModel = (SelectionModel) bindings.get(SelectionModel.class);
		gc.viewModel = (ViewModel) bindings.get(ViewModel.class);
		gc.painter2D = (Painter2D) bindings.get(Painter2D.class);
		gc.nodeStyler = (NodeStyler) bindings.get(NodeStyler.class);
		gc.pathRenderer = (PathRenderer) bindings.get(PathRenderer.class);
		gc.updater = (Updater) bindings.get(Updater.class);
		gc.lookup = (Lookup) bindings.get(Lookup.class);
		gc.viewport = (Viewport) bindings.get(Viewport.class);
		gc.pathCalculator = (PathCalculator) bindings.get(PathCalculator.class);
		
		if ( gc.edgeLayout == null )
		{
			throw new IllegalArgumentException("Need PathCalculator instance!");
		}
		
		if ( gc.nodeStyler == null )
		{
			throw new IllegalArgumentException("Need BendHandler instance!");
		}
		
		// Reusing an existing name replaces the earlier context in the map.
		contexts.put(name, gc);
	}

	/**
	 * Returns null for an unknown name, an unbound part, or a class outside the sixteen checked
	 * below. Classes match by identity, so an implementation class does not match its interface.
	 */
	public Object getContextPart(String contextName, Class type)
	{
		GraphContext gc = (GraphContext) contexts.get(contextName);
		
		if ( gc == null ) {
			return null;
		}

		if ( type == EdgeStyler.class )
		{
			return gc.edgeStyler;
		}
		else if ( type == NodeLayout.class )
		{
			return gc.nodeLayout;
		}
		else if ( type == LabelStyler.class )
		{
			return gc.labelStyler;
		}
		else if ( type == PortStyler.class )
		{
			return gc.portStyler;
		}
		else if ( type == EdgeRouter.class )
		{
			return gc.edgeRouter;
		}
		else if ( type == EdgeLayout.class )
		{
			return gc.edgeLayout;
		}
		else if ( type == Bendhandler.class )
		{
			return gc.bendhandler;
		}
		else if ( type == SelectionModel.class )
		{
			return gc.selectionModel;
		}
		else if ( type == ViewModel.class )
		{
			return gc.viewModel;
		}
		else if ( type == Painter2D.class )
		{
			return gc.painter2D;
		}
		else if ( type == NodeStyler.class )
		{
			return gc.nodeStyler;
		}
		else if ( type == PathRenderer.class )
		{
			return gc.pathRenderer;
		}
		else if ( type == Updater.class )
		{
			return gc.updater;
		}
		else if ( type == Lookup.class )
		{
			return gc.lookup;
		}
		else if ( type == Viewport.class )
		{
			return gc.viewport;
		}
		else if ( type == PathCalculator.class )
		{
			return gc.pathCalculator;
		}

		return null;
	}
	
    GraphContext getDefaultContext()
    {
        return defaultContext;
    }

	public void activate(GraphView view, String contextName)
	{
		GraphContext gc = (GraphContext) contexts.get(contextName);

		if ( gc == null ) {
            throw new IllegalArgumentException();
        }
		
		// Activating the view's current context again does nothing: no reconfiguring, no
		// notification.
		if ( GraphView.getContext(view) != gc )
		{
			GraphView.setContext(view, gc);
            
            // The lookup configures the view before the view is told its context changed.
            if ( GraphView.getContext(view).lookup != null )
            {
                GraphView.getContext(view).lookup.configure(view);
            }

            view.contextChanged();

            if ( Flags.enabled )
            {
                throw new IllegalArgumentException();
            }
		}
	}

	public Set getContextNames()
	{
        return contextNames;
	}

	/**
	 * Only the name map changes; a view already using this context keeps it.
	 */
	public void removeContext(String contextName)
	{
		contexts.remove(contextName);
	}
}
