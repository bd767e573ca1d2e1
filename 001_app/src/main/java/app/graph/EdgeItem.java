package app.graph;

/**
 * An item that a node holds for one of its edges.
 */
class EdgeItem implements ViewElement {
    private final boolean visible;

    EdgeItem(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
