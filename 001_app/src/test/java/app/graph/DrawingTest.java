/*
 * Checks the painting classes against pixels of a 40 by 40 RGB image: the arrow painter's fill and
 * outline, which parts each body renderer draws, anti-aliasing set by the render context, how the
 * render callback routes a graph and flags to their own renderer methods, and how the composite
 * accumulator feeds its scalers and filters.
 */
package app.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DrawingTest {
    private final BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
    private final Graphics2D gfx = image.createGraphics();

    @Test
    void arrowIsFilledWhiteAndOutlinedInTheCallersColour() {
        // Translating to (30, 20) moves the arrow's origin there, so pixel (20, 20) lies 10 left
        // of it in the expected white fill and (9, 20) lies 21 left on the expected red outline.
        gfx.translate(30, 20);
        gfx.setColor(Color.RED);
        new ArrowPainter().paint(gfx);
        assertEquals(Color.WHITE.getRGB(), image.getRGB(30 - 10, 20));
        assertEquals(Color.RED.getRGB(), image.getRGB(30 - 21, 20));
        // The graphics colour must still be red afterwards, so painting may not leave its white
        // fill colour set.
        assertEquals(Color.RED, gfx.getColor());
    }

    @Test
    void bodyRenderersPaintTheirOwnParts() {
        List<String> painted = new ArrayList<>();
        for (BodyBase body : new BodyBase[] {new BodyRenderer(), new FillBodyRenderer(), new LineBodyRenderer(), new CombinedBodyRenderer()}) {
            body.shape = new Rectangle(5, 5, 20, 20);
            body.fillColor = Color.BLUE;
            body.lineColor = Color.GREEN;
            body.decoration = new Drawable() {
                public void paint(Graphics2D g) {
                    painted.add("decoration");
                }

                public Rectangle getBounds() {
                    return null;
                }
            };
            // Each renderer starts from a black canvas with red as the current colour, so a red
            // pixel shows that the graphics colour was used rather than the body's blue fill or
            // green line.
            gfx.setColor(Color.BLACK);
            gfx.fillRect(0, 0, 40, 40);
            gfx.setColor(Color.RED);
            body.paintBody(gfx);
            // Records the pixel inside the shape at (10, 10) and the one on its left edge at (5,
            // 10) as hex without alpha, so black prints as 0, blue as ff and green as ff00.
            painted.add(Integer.toHexString(image.getRGB(10, 10) & 0xFFFFFF) + "/" + Integer.toHexString(image.getRGB(5, 10) & 0xFFFFFF));
        }
        // Expected: the plain renderer paints red inside and on the edge, the fill renderer blue
        // on both, the line renderer only a green edge, and the combined one calls the decoration
        // and then shows the same black interior and green edge.
        assertEquals(List.of("ff0000/ff0000", "ff/ff", "0/ff00", "decoration", "0/ff00"), painted);
    }

    @Test
    void renderContextSwitchesAntiAliasingOn() {
        new RenderContext().prepare(gfx);
        assertEquals(RenderingHints.VALUE_ANTIALIAS_ON, gfx.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
    }

    @Test
    void renderCallbackHandsBothCallsToTheRenderer() {
        List<Object> seen = new ArrayList<>();
        GraphRenderer renderer = new GraphRenderer() {
            public void paintGraph(Graphics2D g, Graph2D graph) {
                seen.add(graph);
            }

            public void paintFlags(Graphics2D g, Flags flags) {
                seen.add(flags);
            }
        };
        Graph2D graph = new Graph2D(new GraphHistory());
        Flags flags = new Flags(1, 2);
        RenderCallback callback = renderer.callback();
        callback.render(gfx, 0, graph);
        callback.render(gfx, 0, flags);
        assertEquals(List.of(graph, flags), seen);
    }

    @Test
    void accumulatorFeedsEveryValueToBothAxes() {
        CompositeAccumulator defaults = new CompositeAccumulator(true);
        // Built with true, the defaults negate on X (2 maps to -2) and use the shared DEFAULT Y
        // scaler and the shared horizontal filter.
        assertEquals(-2.0, CompositeAccumulator.getXScaler(defaults).transform(2));
        assertSame(Scalers.DEFAULT, CompositeAccumulator.getYScaler(defaults));
        assertSame(ValueFilters.HORIZONTAL, CompositeAccumulator.getXFilter(defaults));
        ValueFilter x = new ValueFilter();
        ValueFilter y = new ValueFilter();
        CompositeAccumulator accumulator = new CompositeAccumulator(new InvertibleScaler(true), new InvertibleScaler(false), x, y);
        accumulator.accept(-4);
        accumulator.accept(2);
        // After -4 and 2, the X scaler maps 2 to -0.5 and the Y scaler to 0.5, and both filters
        // span -4 to 2, showing that each value reached both axes.
        assertEquals(List.of(-0.5, 0.5), List.of(CompositeAccumulator.getXScaler(accumulator).transform(2), CompositeAccumulator.getYScaler(accumulator).transform(2)));
        assertEquals(List.of(-4.0, 2.0, -4.0, 2.0), List.of(x.min, x.max, y.min, y.max));
    }
}
