/*
 * Wraps another traversal and keeps only graph elements that are marked or have something visible
 * about them. Each iteration runs two filtered passes over the delegate, one through
 * ChildPredicate and one through ParentPredicate. It merges them in the requested direction and
 * hands the result to SelectionIterator with the caller's mode. matchesStatic exposes the private
 * matching rule to other classes in the package.
 */
package app.graph;

import java.util.Iterator;

import app.graph.nesting.NestingModel;
import app.reflect.Edge;
import app.reflect.Node;
import app.util.FilteredIterator;

class FilteredTraversal implements NodeTraversal {
  private NodeTraversal traversal;

  private boolean recurse;

  public FilteredTraversal(NodeTraversal delegate, boolean recurse) {
    this.traversal = delegate;
    this.recurse = recurse;
  }

  public Iterator reverseIterator(GraphHistory history, int mode) {
    return createIterator(history, mode, true);
  }

  public Iterator iterator(GraphHistory history, int mode) {
    return createIterator(history, mode, false);
  }

  private Iterator createIterator(
      GraphHistory history, int mode, boolean reverse) {
    // Each filtered pass asks delegateIterator for its own delegate iterator, so the two passes
    // never share iteration state.
    FilteredIterator children = new FilteredIterator(delegateIterator(history, reverse),
        new ChildPredicate(this, history));

    FilteredIterator parents =
        new FilteredIterator(delegateIterator(history, reverse),
            new ParentPredicate(this, history));
    return new SelectionIterator(history,
        new MergedIterator(parents, children, reverse),
        mode,
        reverse);
  }

  private Iterator delegateIterator(GraphHistory history, boolean reverse) {
    if (reverse) {
      return traversal.reverseIterator(history, 3);
    } else {
      return traversal.iterator(history, 3);
    }
  }

  private boolean matches(Object context, GraphHistory history) {
    // Because && binds tighter than ||, a node is checked as a node and an edge as an edge, and
    // any other object never matches.
    return context instanceof Node
            && matchesNode(history, (Node) context)
        || context instanceof Edge
            && matchesEdge(history, (Edge) context);
  }

  private boolean matchesNode(GraphHistory history, Node subject) {
    if (history.isNodeMarked(subject)
        || hasVisibleNodeLabels(history, subject)
        || hasVisibleEdges(history, subject)) {
      return true;
    } else if (recurse) {
      NestingModel nesting = history.getNestingModel();
      if (nesting != null) {
        Node associated =
            nesting.getAssociatedNode(subject);
        return associated != null
            && matchesNode(history, associated);
      }
    }
    return false;
  }

  private boolean matchesEdge(GraphHistory history, Edge subject) {
    return history.isEdgeMarked(subject)
        || hasVisibleEdgeLabels(subject, history)
        || matchesNode(history, subject.getSource())
        || matchesNode(history, subject.getTarget());
  }

  private boolean hasVisibleEdges(GraphHistory history, Node subject) {
    boolean enabled = Flags.ENABLED;
    Flags nodeData =
        history.getNodeData(subject);
    if (nodeData.edgeItemCount() > 0) {
      Iterator iterator = nodeData.edgeItems();
      while (iterator.hasNext()) {
        EdgeItem edge =
            (EdgeItem) iterator.next();
        boolean found = edge.isVisible();
        if (found || enabled) {
          return found;
        }
      }
    }
    return false;
  }

  private boolean hasVisibleNodeLabels(GraphHistory history, Node subject) {
    boolean enabled = Flags.ENABLED;
    Flags nodeData =
        history.getNodeData(subject);
    boolean found = false;
    // With Flags.ENABLED false this scans until the first visible label and reports true; with it
    // true, only the first label decides. A node with no labels gives false.
    for (int i = 0; i < nodeData.labelCount(); ++i) {
      found = nodeData.getLabel(i).isVisible();
      if (enabled)
        return found;
      if (found) {
        break;
      }
    }
    return found;
  }

  private boolean hasVisibleEdgeLabels(Edge subject, GraphHistory history) {
    boolean enabled = Flags.ENABLED;
    Graph2D edgeData =
        history.getEdgeData(subject);
    boolean found = false;
    for (int i = 0; i < edgeData.labelCount(); ++i) {
      found = edgeData.getLabel(i).isVisible();
      if (enabled)
        return found;
      if (found) {
        break;
      }
    }
    return found;
  }

  static boolean matchesStatic(
      FilteredTraversal traversal, Object element, GraphHistory history) {
    return traversal.matches(element, history);
  }
}
