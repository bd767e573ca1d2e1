/*
 * Drives viewer components with synthetic Swing events: keyboard navigation in the overview panel,
 * the view's zoom action, mouse forwarding through hit-test and drag actions, graph replacement,
 * selection refresh on graph events, the print flow with a fake printer job, and suspending and
 * resuming updates. Events are built directly and handed to listeners, so nothing has to be shown
 * on screen.
 */
package app.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import app.reflect.GraphEvent;
import app.reflect.Node;
import org.junit.jupiter.api.Test;

class ViewerTest {
    private final GraphView view = new GraphView();

    /**
     * Calls each key listener of the panel directly with a KEY_PRESSED event, bypassing focus
     * handling.
     */
    private void press(OverviewPanel panel, int key) {
        KeyEvent event = new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED);
        for (var listener : panel.getKeyListeners()) {
            listener.keyPressed(event);
        }
    }

    @Test
    void overviewKeysZoomAndScrollOnlyWhenAllowed() {
        // An 800 by 600 view at zoom 2 is the setup the expected steps rest on: plus adds 0.5 to
        // the zoom, minus removes it, left shifts the centre x by -200 and down shifts the centre
        // y by +150.
        view.setSize(new Dimension(800, 600));
        view.setZoom(2);
        OverviewPanel overview = new OverviewPanel(view);
        press(overview, KeyEvent.VK_ADD);
        assertEquals(2, view.getZoom(), "navigation is off until the panel allows it");

        // Navigation is gated by this client property; before it is set the same key leaves the
        // zoom at 2.
        overview.putClientProperty("Overview.AllowKeyboardNavigation", Boolean.TRUE);
        press(overview, KeyEvent.VK_ADD);
        assertEquals(2.5, view.getZoom());
        press(overview, KeyEvent.VK_SUBTRACT);
        assertEquals(2, view.getZoom());
        press(overview, KeyEvent.VK_LEFT);
        assertEquals(new Point2D.Double(-200, 0), view.getCenter());
        press(overview, KeyEvent.VK_DOWN);
        assertEquals(new Point2D.Double(-200, 150), view.getCenter());
        // A key with no navigation meaning leaves the centre unchanged.
        press(overview, KeyEvent.VK_A);
        assertEquals(new Point2D.Double(-200, 150), view.getCenter());
    }

    @Test
    void zoomInActionDoublesTheViewsZoom() {
        view.setZoom(1.5);
        // The action is found by name in the view's action map; from zoom 1.5 it is expected to
        // reach 3.
        view.getActionMap().get("zoomIn").actionPerformed(new ActionEvent(view, 0, "zoomIn"));
        assertEquals(3, view.getZoom());
    }

    /**
     * Adds a listener that records each pressed point, so a test can see whether and where an
     * event was forwarded.
     */
    private List<Point> recorder(JComponent target) {
        List<Point> points = new ArrayList<>();
        target.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                points.add(e.getPoint());
            }
        });
        return points;
    }

    private MouseEvent pressAt(int x, int y) {
        // A left-button press on the view at (x, y), one click, no modifiers.
        return new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    void mouseIsForwardedInWorldCoordinates() {
        // The view is 100 by 100 and the locator covers (0, 0) to (20, 20); the press at (60, 55)
        // must arrive as (10, 5), 50 less on each axis, and the press at (90, 90) must not arrive
        // at all.
        view.setSize(new Dimension(100, 100));
        JPanel target = new JPanel();
        List<Point> hits = recorder(target);
        HitTestMouseAction hitTest = new HitTestMouseAction(view, new ComponentLocator(new Rectangle2D.Double(0, 0, 20, 20)), target);
        hitTest.mousePressed(pressAt(60, 55));
        hitTest.mousePressed(pressAt(90, 90));
        assertEquals(List.of(new Point(10, 5)), hits, "only a hit is forwarded, at the located point");

        JPanel boundary = new JPanel();
        JPanel dragged = new JPanel();
        boundary.add(dragged);
        List<Point> drags = recorder(dragged);
        // With flags (3.2, 1) the same press reaches the dragged child as (6, 4); after the child
        // is hidden a second drag action delivers nothing.
        new ComponentDragAction(view, boundary, dragged, new Flags(3.2, 1)).mousePressed(pressAt(60, 55));
        assertEquals(List.of(new Point(6, 4)), drags);
        dragged.setVisible(false);
        new ComponentDragAction(view, boundary, dragged, new Flags(0, 0)).mousePressed(pressAt(60, 55));
        assertEquals(1, drags.size(), "a hidden target gets nothing");
    }

    @Test
    void graphChangeReplacesTheViewsGraph() {
        GraphHistory first = new GraphHistory();
        GraphHistory second = new GraphHistory();
        view.setGraph(first);
        assertSame(first, view.getGraph());
        view.setGraph(second);
        assertSame(second, view.getGraph());
    }

    @Test
    void selectionRefreshesOnlyForItsTrackedObject() {
        GraphHistory graph = new GraphHistory();
        Node tracked = new Node(0);
        // Events of type 3 for another node, or type 2 for the tracked node, must leave the
        // selection empty; only type 3 for the tracked node fills it with one entry.
        SelectionModel selection = new SelectionModel(graph, tracked);
        graph.marked.add(tracked);
        graph.fireGraphEvent(new GraphEvent(3, new Node(1)));
        graph.fireGraphEvent(new GraphEvent(2, tracked));
        assertTrue(selection.selection.isEmpty());
        graph.fireGraphEvent(new GraphEvent(3, tracked));
        assertEquals(1, selection.selection.size());
    }

    @Test
    void printJobPrintsOnlyWhenConfirmedAndThenRepaints() throws Exception {
        // Runs once with the dialog declined and once confirmed; printing and repainting must both
        // happen exactly when confirmed.
        for (boolean confirmed : new boolean[] {false, true}) {
            FakePrinterJob job = new FakePrinterJob(confirmed);
            boolean[] repainted = {false};
            GraphView printed = new GraphView() {
                public void repaint() {
                    repainted[0] = true;
                }
            };
            // join waits for the printing to finish; the empty invokeAndWait then lets everything
            // already queued on the event thread run, so a repaint posted there has happened
            // before the checks.
            new PrintHelper(printed, new PrintPreview(job)).print().join();
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(confirmed, job.printed);
            assertEquals(confirmed, repainted[0]);
        }
    }

    @Test
    void suspendedUpdatesResumeAndAreRecorded() {
        GraphHistory history = new GraphHistory();
        Graph2D graph = new Graph2D(history);
        // Suspending must stop updates and resuming restart them, leaving exactly one recorded
        // state in the history.
        Restorable restorer = new StateRestorer(graph);
        restorer.suspend();
        assertFalse(graph.isUpdating());
        restorer.resume();
        assertTrue(graph.isUpdating());
        assertEquals(1, history.states.size());
    }

    /**
     * A printer job whose dialog answer is fixed and whose print only sets a flag; the remaining
     * abstract methods do nothing, return their argument or return fixed values.
     */
    private static final class FakePrinterJob extends PrinterJob {
        private final boolean confirmed;
        boolean printed;

        FakePrinterJob(boolean confirmed) {
            this.confirmed = confirmed;
        }

        public boolean printDialog() {
            return confirmed;
        }

        public void print() {
            printed = true;
        }

        public void setPrintable(Printable painter) { }
        public void setPrintable(Printable painter, PageFormat format) { }
        public void setPageable(Pageable document) { }
        public PageFormat pageDialog(PageFormat page) { return page; }
        public PageFormat defaultPage(PageFormat page) { return page; }
        public PageFormat validatePage(PageFormat page) { return page; }
        public void setCopies(int copies) { }
        public int getCopies() { return 1; }
        public String getUserName() { return ""; }
        public void setJobName(String jobName) { }
        public String getJobName() { return ""; }
        public void cancel() { }
        public boolean isCancelled() { return false; }
    }
}
