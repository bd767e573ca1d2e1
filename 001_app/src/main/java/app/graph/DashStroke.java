/*
 * Shares one solid BasicStroke, one unit wide, as a constant.
 */
package app.graph;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Strokes for outlines.
 */
final class DashStroke {
    static final Stroke LINE_STROKE = new BasicStroke(1.0f);

    private DashStroke() {
    }
}
