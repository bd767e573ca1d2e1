package app.graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The data a graph keeps for one node: its position, labels and edge items. The static switches
 * are read by many classes and stay false unless set.
 */
public class Flags {
    public static boolean ENABLED;
    public static boolean enabled;
    public static boolean FULL_SCAN;

    private final double x;
    private final double y;
    final List labels = new ArrayList();
    final List edgeItems = new ArrayList();

    public Flags(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    int labelCount() {
        return labels.size();
    }

    ViewElement getLabel(int i) {
        return (ViewElement) labels.get(i);
    }

    int edgeItemCount() {
        return edgeItems.size();
    }

    Iterator edgeItems() {
        return edgeItems.iterator();
    }
}
