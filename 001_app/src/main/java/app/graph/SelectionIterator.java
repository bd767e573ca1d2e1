/*
 * Iterator-driven selection walker that feeds edges and nodes from a source iterator into the
 * inherited pending queue through addSelected or visit.
 */
package app.graph;

import app.reflect.Edge;
import app.reflect.Node;

import java.util.Iterator;

final class SelectionIterator extends SelectionWalker {
    private final Iterator iterator;
    private final boolean selectedOnly;

    // Pulls elements from the source iterator until something is pending or the source is exhausted.
    void advance() {
        // With FULL_SCAN off, each edge or node goes only to addSelected when selectedOnly is set,
        // otherwise only to visit; with it on, both run and the loop ends after the first node.
        boolean fullScan = Flags.FULL_SCAN;
        while (this.pending.isEmpty() && this.iterator.hasNext()) {
            Object e = this.iterator.next();
            if (e instanceof Edge) {
                if (this.selectedOnly) {
                    this.addSelected((Edge)e);
                    if (!fullScan) continue;
                }
                this.visit((Edge)e);
                if (!fullScan) continue;
            }
            if (!(e instanceof Node)) continue;
            if (this.selectedOnly) {
                this.addSelected((Node)e);
                if (!fullScan) continue;
            }
            this.visit((Node)e);
            if (fullScan) break;
        }
    }

    SelectionIterator(GraphHistory graphHistory, Iterator iterator, int mode, boolean selectedOnly) {
        super(graphHistory, mode);
        this.iterator = iterator;
        this.selectedOnly = selectedOnly;
    }
}
