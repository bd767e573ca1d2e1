/*
 * Keeps, under a fixed name, one slot for each context-part interface. Every slot starts null and
 * is a package-visible field that is assigned directly, so only the name is final.
 */
package app.graph;

/**
 * A named bundle of at most one part per interface type.
 */
final class GraphContext {
    final String name;
    NodeStyler nodeStyler;
    EdgeLayout edgeLayout;
    EdgeStyler edgeStyler;
    NodeLayout nodeLayout;
    LabelStyler labelStyler;
    PortStyler portStyler;
    EdgeRouter edgeRouter;
    Bendhandler bendhandler;
    SelectionModel selectionModel;
    ViewModel viewModel;
    Painter2D painter2D;
    PathRenderer pathRenderer;
    Updater updater;
    Lookup lookup;
    Viewport viewport;
    PathCalculator pathCalculator;

    GraphContext(String name) {
        this.name = name;
    }
}
