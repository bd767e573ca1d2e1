/*
 * Lets through only Edge elements, and for those asks the traversal's static matcher with the
 * stored graph; nodes and other objects are rejected before the matcher is called.
 */
package app.graph;

import java.util.function.Predicate;

import app.reflect.Edge;

/**
 * Accepts the edges that the traversal matches.
 */
class ChildPredicate implements Predicate {
    private final FilteredTraversal traversal;
    private final GraphHistory history;

    ChildPredicate(FilteredTraversal traversal, GraphHistory history) {
        this.traversal = traversal;
        this.history = history;
    }

    public boolean test(Object element) {
        return element instanceof Edge && FilteredTraversal.matchesStatic(traversal, element, history);
    }
}
