package app.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RegistriesTest {
    private final ContextRegistry contexts = GraphView.CONTEXT_REGISTRY;
    private final RealizerRegistry realizers = RealizerNode.REGISTRY;

    @Test
    void contextIsCreatedQueriedActivatedAndRemoved() {
        Map bindings = contexts.getDefaultBindings();
        List<GraphView> configured = new ArrayList<>();
        bindings.put(Lookup.class, (Lookup) configured::add);
        contexts.createContext("a1", bindings);
        assertTrue(contexts.getContextPart("a1", NodeStyler.class) instanceof DefaultStrategy);
        assertNull(contexts.getContextPart("a1", EdgeStyler.class));
        assertNull(contexts.getContextPart("a1", DefaultStrategy.class), "matching is by exact class");

        GraphView view = new GraphView();
        contexts.activate(view, "a1");
        contexts.activate(view, "a1");
        assertEquals("a1", GraphView.getContext(view).name);
        assertEquals(List.of(view), configured, "lookup runs only when the context switches");

        assertTrue(contexts.getContextNames().contains("a1"));
        contexts.removeContext("a1");
        assertFalse(contexts.getContextNames().contains("a1"));
        assertThrows(IllegalArgumentException.class, () -> contexts.activate(view, "a1"));
    }

    @Test
    void contextMissingARequiredPartIsRefusedAndNotRegistered() {
        for (Class required : new Class[] {EdgeLayout.class, NodeStyler.class}) {
            Map bindings = contexts.getDefaultBindings();
            bindings.remove(required);
            assertThrows(IllegalArgumentException.class, () -> contexts.createContext("a1-missing", bindings));
            assertFalse(contexts.getContextNames().contains("a1-missing"));
        }
    }

    @Test
    void configurationIsAppliedToANodeAndItsListenerTold() {
        RealizerNode node = new RealizerNode();
        List<String> seen = new ArrayList<>();
        Map parts = realizers.createMap();
        parts.put(NodeListener.class, (NodeListener) n -> seen.add(n.getConfigurationName()));
        realizers.register("a2", parts);

        realizers.setConfiguration(node, "a2");
        realizers.setConfiguration(node, "a2");
        assertEquals(List.of("DEFAULT"), seen, "told once, before the node is refreshed");
        assertEquals("a2", node.getConfigurationName());
        assertSame(parts.get(NodeListener.class), realizers.getConfigurationPart("a2", NodeListener.class));
        assertNull(realizers.getConfigurationPart("a2", NodeShape.class));

        realizers.removeConfiguration("a2");
        assertFalse(realizers.getConfigurationNames().contains("a2"));
        assertEquals("a2", node.getConfigurationName(), "a node keeps a removed configuration");
        assertThrows(IllegalArgumentException.class, () -> realizers.setConfiguration(node, "a2"));
        assertNull(realizers.getConfigurationPart("a2", NodeListener.class));
    }
}
