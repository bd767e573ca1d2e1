/*
 * Exercises the two shared registries, view contexts and node realizer configurations: creating
 * from default bindings, looking up parts by exact class, applying to a view or node only on a
 * change, removal, and refusing unknown or incomplete entries.
 */
package app.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RegistriesTest {
    /**
     * Both registries are static fields shared across tests, so an entry left behind would carry
     * into later tests.
     */
    private final ContextRegistry contexts = GraphView.CONTEXT_REGISTRY;
    private final RealizerRegistry realizers = RealizerNode.REGISTRY;

    @Test
    void contextIsCreatedQueriedActivatedAndRemoved() {
        Map bindings = contexts.getDefaultBindings();
        List<GraphView> configured = new ArrayList<>();
        // The Lookup binding records each view it is asked to configure, which is how the test
        // counts activations.
        bindings.put(Lookup.class, (Lookup) configured::add);
        contexts.createContext("day", bindings);
        assertTrue(contexts.getContextPart("day", NodeStyler.class) instanceof DefaultStrategy);
        assertNull(contexts.getContextPart("day", EdgeStyler.class));
        // A DefaultStrategy instance is bound under NodeStyler, yet asking for DefaultStrategy
        // itself gives null.
        assertNull(contexts.getContextPart("day", DefaultStrategy.class), "matching is by exact class");

        GraphView view = new GraphView();
        contexts.activate(view, "day");
        // Activating the same context twice must run the lookup once, since the second call
        // changes nothing.
        contexts.activate(view, "day");
        assertEquals("day", GraphView.getContext(view).name);
        assertEquals(List.of(view), configured, "lookup runs only when the context switches");

        assertTrue(contexts.getContextNames().contains("day"));
        contexts.removeContext("day");
        assertFalse(contexts.getContextNames().contains("day"));
        // Once removed, the name is refused with IllegalArgumentException, even for a view already
        // using it.
        assertThrows(IllegalArgumentException.class, () -> contexts.activate(view, "day"));
    }

    @Test
    void contextMissingARequiredPartIsRefusedAndNotRegistered() {
        for (Class required : new Class[] {EdgeLayout.class, NodeStyler.class}) {
            Map bindings = contexts.getDefaultBindings();
            // Dropping either the EdgeLayout or the NodeStyler binding must make creation fail and
            // leave the name unregistered.
            bindings.remove(required);
            assertThrows(IllegalArgumentException.class, () -> contexts.createContext("night", bindings));
            assertFalse(contexts.getContextNames().contains("night"));
        }
    }

    @Test
    void configurationIsAppliedToANodeAndItsListenerTold() {
        RealizerNode node = new RealizerNode();
        List<String> seen = new ArrayList<>();
        Map parts = realizers.createMap();
        parts.put(NodeListener.class, (NodeListener) n -> seen.add(n.getConfigurationName()));
        realizers.register("red", parts);

        realizers.setConfiguration(node, "red");
        // The listener sees DEFAULT, the name before the change, and the repeated call to the same
        // name adds no second entry.
        realizers.setConfiguration(node, "red");
        assertEquals(List.of("DEFAULT"), seen, "told once, before the node is refreshed");
        assertEquals("red", node.getConfigurationName());
        assertSame(parts.get(NodeListener.class), realizers.getConfigurationPart("red", NodeListener.class));
        assertNull(realizers.getConfigurationPart("red", NodeShape.class));

        realizers.removeConfiguration("red");
        assertFalse(realizers.getConfigurationNames().contains("red"));
        // Removal drops only the registry entry; afterwards the name can't be set and its parts
        // read as null.
        assertEquals("red", node.getConfigurationName(), "a node keeps a removed configuration");
        assertThrows(IllegalArgumentException.class, () -> realizers.setConfiguration(node, "red"));
        assertNull(realizers.getConfigurationPart("red", NodeListener.class));
    }
}
