package app.graph;

import java.util.Iterator;

import app.graph.nesting.NestingModel;
import app.reflect.Edge;
import app.reflect.Node;
import app.util.FilteredIterator;

/**
 * Wraps another traversal and keeps only elements that are marked or have something visible.
 */
class FilteredTraversal implements NodeTraversal {
  private NodeTraversal traversal;

  private boolean recurse;

  public FilteredTraversal(NodeTraversal delegate, boolean semantics) {
    this.traversal = delegate;
    this.recurse = semantics;
  }

  public Iterator reverseIterator(GraphHistory history, int mode) {
    return createIterator(history, mode, true);
  }

  public Iterator iterator(GraphHistory history, int mode) {
    return createIterator(history, mode, false);
  }

  private Iterator createIterator(
      GraphHistory history, int mode, boolean reverse) {
    // The two filtered iterators each get their own delegate iterator, so they never share
    // iteration state.
    FilteredIterator children = new FilteredIterator(getChildren(history, reverse),
        new ChildPredicate(this, history));

    FilteredIterator parents =
        new FilteredIterator(getChildren(history, reverse),
            new ParentPredicate(this, history));
    return new SelectionIterator(history,
        new MergedIterator(parents, children, reverse),
        mode,
        reverse);
  }

  private Iterator getChildren(GraphHistory history, boolean reverse) {
    if (reverse) {
      return traversal.reverseIterator(history, 3);
    } else {
      return traversal.iterator(history, 3);
    }
  }

  /**
   * Only nodes and edges can match; any other object is rejected.
   */
  private boolean matches(Object context, GraphHistory history) {
    return context instanceof Node
            && matchesNode(history, (Node) context)
        || context instanceof Edge
            && matchesEdgeLabel(history, (Edge) context);
  }

  /**
   * With recurse set, a node that is not matched itself takes the result of its associated node in
   * the nesting model. With no nesting model, the result is false.
   */
  private boolean matchesNode(GraphHistory history, Node subject) {
    if (history.isNodeMarked(subject)
        || hasVisibleNodeLabels(history, subject)
        || hasVisibleEdges(history, subject)) {
      return true;
    } else if (recurse) {
      NestingModel graph = history.getNestingModel();
      if (graph != null) {
        Node associated =
            graph.getAssociatedNode(subject);
        return associated != null
            && matchesNode(history, associated);
      }
    }
    return false;
  }

  /**
   * An edge also matches when either of its end nodes matches.
   */
  private boolean matchesEdgeLabel(GraphHistory history, Edge subject) {
    return history.isEdgeMarked(subject)
        || hasVisibleEdgeLabels(subject, history)
        || matchesNode(history, subject.getSource())
        || matchesNode(history, subject.getTarget());
  }

  private boolean hasVisibleEdges(GraphHistory data, Node subject) {
    boolean enabled = Flags.ENABLED;
    Flags flags =
        data.getNodeData(subject);
    if (flags.edgeItemCount() > 0) {
      Iterator iterator = flags.edgeItems();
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

  private boolean hasVisibleNodeLabels(GraphHistory data, Node subject) {
    boolean enabled = Flags.ENABLED;
    Flags flags =
        data.getNodeData(subject);
    boolean found = false;
    // A node with no labels gives false.
    for (int i = 0; i < flags.labelCount(); ++i) {
      found = flags.getLabel(i).isVisible();
      if (enabled)
        return found;
      if (found) {
        found = true;
        break;
      }
    }
    return found;
  }

  private boolean hasVisibleEdgeLabels(Edge subject, GraphHistory data) {
    boolean enabled = Flags.ENABLED;
    Graph2D graph =
        data.getEdgeData(subject);
    boolean found = false;
    for (int i = 0; i < graph.labelCount(); ++i) {
      found = graph.getLabel(i).isVisible();
      if (enabled)
        return found;
      if (found) {
        found = true;
        break;
      }
    }
    return found;
  }

  /**
   * Lets other classes in the package call the private match test.
   */
  static boolean matchesStatic(
      FilteredTraversal traversal, Object argument0, GraphHistory argument1) {
    return traversal.matches(argument0, argument1);
  }
}
