/*
 * Lets through only Node elements, and for those asks the traversal's static matcher with the
 * stored graph; edges and other objects are rejected before the matcher is called.
 */
package app.graph;

import java.util.function.Predicate;

import app.reflect.Node;

/**
 * Accepts the nodes that the traversal matches.
 */
class ParentPredicate implements Predicate {
    private final FilteredTraversal traversal;
    private final GraphHistory history;

    ParentPredicate(FilteredTraversal traversal, GraphHistory history) {
        this.traversal = traversal;
        this.history = history;
    }

    public boolean test(Object element) {
        return element instanceof Node && FilteredTraversal.matchesStatic(traversal, element, history);
    }
}
