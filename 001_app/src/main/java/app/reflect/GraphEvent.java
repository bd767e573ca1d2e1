package app.reflect;

/**
 * A typed event carrying the object it concerns.
 */
public class GraphEvent {
    private final int type;
    private final Object data;

    public GraphEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
