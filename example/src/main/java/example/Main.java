/*
 * Runs one job named by the first argument, either here (context, realizer, snap, help) or in
 * Wasm, KotlinCode, Konan or Chatter, and hands the handler the remaining arguments as a mutable
 * list. The context and realizer handlers consume that list from the front, an operation word and
 * a name at a time, until it is empty. They work on a static registry reached through the
 * library's own class. Argument, lookup and parse errors that reach main become one message
 * followed by the help text, with exit status 2.
 */
package example;

import app.geom.Coordinate;
import app.graph.GraphView;
import app.graph.NodeListener;
import app.graph.RealizerNode;
import app.graph.RealizerRegistry;
import app.graph.SnapLine;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Plays the host's part: builds the library's objects from the command line, runs one job and
 * prints what the library returns.
 */
public final class Main {
    /**
     * Printed by the help job and appended to every failure message by fail.
     */
    private static final String HELP = String.join("\n",
        "jobs:",
        "  help                                   this list",
        "  context OP...                          graph contexts; OP is one of",
        "      create NAME [without PART]         default bindings, less PART (NodeStyler, EdgeLayout, ...)",
        "      part NAME PART                     the part bound in a context",
        "      activate NAME                      activate a context on a view",
        "      remove NAME                        remove a context",
        "  realizer OP...                         realizer configurations on one node; OP is one of",
        "      register NAME | set NAME | part NAME PART | remove NAME",
        "  snap X Y LINE...                       snap the point X,Y to each line;",
        "                                         LINE is h:COORD or v:COORD, optionally @OFFSET",
        "  wasm-scripts PROJECT_DIR               the init scripts a Gradle run gets",
        "  wasm-debug 'ID|TASK|PARAMETERS'        the debug configuration for what a script reported",
        "  wasm-values FILE                       the debugger tree of the Wasm values in FILE",
        "  duplicates FILE [no-functions] [no-identifiers] [no-literals]",
        "                                         what the Kotlin duplicates scope says of a light tree",
        "  breakpoint FILE LINE [condition=EXPR] [log=EXPR] [imports=A,B] [class=NAME] [id=N] [VAR:TYPE...]",
        "                                         instrument a Kotlin line breakpoint",
        "  logpoint-candidates FILE OFFSET        expressions a logpoint can log at the caret",
        "  print-to-logpoint FILE                 print calls to replace with logpoints, and the fix",
        "  konan-build DIR TASK... [-PKEY=VALUE...] [env:KEY=VALUE...] [args=ARGS] [id=N] [for=NAME] [activate]",
        "                                         run Kotlin/Native Gradle tasks",
        "  konan-types FILE LINE [cidr-frame] NAME:DEBUGGER_TYPE[=RUNTIME_TYPE]...",
        "                                         the types the native debugger shows",
        "  konan-import MODEL                     the native targets the Gradle import adds",
        "  konan-sources MODEL MODULE_ID PLATFORM source modules and roots of a native target",
        "  chatter DIR...                         open a project per directory, let chatter observe",
        "                                         and drain one tick, then turn it off");

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // No arguments at all selects the help job.
        String job = args.length == 0 ? "help" : args[0];
        // Math.min keeps subList in range when args is empty, where subList(0, 0) yields an empty
        // list. The copy into an ArrayList is needed because the handlers remove from the front,
        // and a list from List.of cannot be changed.
        List<String> rest = new ArrayList<>(List.of(args).subList(Math.min(1, args.length), args.length));
        try {
            switch (job) {
                case "context" -> context(rest);
                case "realizer" -> realizer(rest);
                case "snap" -> snap(rest);
                case "wasm-scripts" -> Wasm.initScripts(rest);
                case "wasm-debug" -> Wasm.debug(rest);
                case "wasm-values" -> Wasm.values(rest);
                case "duplicates" -> KotlinCode.duplicates(rest);
                case "breakpoint" -> KotlinCode.breakpoint(rest);
                case "logpoint-candidates" -> KotlinCode.logpointCandidates(rest);
                case "print-to-logpoint" -> KotlinCode.printToLogpoint(rest);
                case "konan-build" -> Konan.build(rest);
                case "konan-types" -> Konan.types(rest);
                case "konan-import" -> Konan.importModel(rest);
                case "konan-sources" -> Konan.sources(rest);
                case "chatter" -> Chatter.run(rest);
                case "help" -> System.out.println(HELP);
                default -> fail("unknown job: " + job);
            }
        } catch (IndexOutOfBoundsException e) {
            // Raised by ops.remove(0) or args.get when a job or operation runs out of words.
            fail("missing argument");
        } catch (ClassNotFoundException e) {
            // Raised by part when neither package has a class of that name.
            fail("unknown part: " + e.getMessage());
        } catch (NumberFormatException e) {
            // Comes from snap's coordinates and offsets. It is caught before the multi-catch below
            // because NumberFormatException is itself an IllegalArgumentException.
            fail("not a number: " + e.getMessage());
        } catch (IllegalArgumentException | IllegalStateException | java.util.NoSuchElementException | java.io.IOException e) {
            fail(e.toString());
        }
    }

    /**
     * Writes to standard error and exits, so nothing after a call to fail runs.
     */
    private static void fail(String message) {
        System.err.println(message + "\n" + HELP);
        System.exit(2);
    }

    /**
     * Resolves a simple class name given on the command line. For example, "NodeStyler" loads
     * app.graph.NodeStyler if that class exists, and otherwise app.graph.support.NodeStyler. If
     * the second lookup also fails, its exception reaches main.
     */
    private static Class<?> part(String name) throws ClassNotFoundException {
        try {
            return Class.forName("app.graph." + name);
        } catch (ClassNotFoundException e) {
            return Class.forName("app.graph.support." + name);
        }
    }

    /**
     * Shows an unbound part as "null" and a bound one by its class's simple name.
     */
    private static String describe(Object part) {
        return part == null ? "null" : part.getClass().getSimpleName();
    }

    /**
     * Each pass takes an operation and a name. A missing name escapes as IndexOutOfBoundsException
     * to main, which ends the whole job. Every activate in one run targets the same new GraphView.
     */
    private static void context(List<String> ops) throws Exception {
        var registry = GraphView.CONTEXT_REGISTRY;
        GraphView view = new GraphView();
        while (!ops.isEmpty()) {
            String op = ops.remove(0);
            String name = ops.remove(0);
            try {
                switch (op) {
                    case "create" -> {
                        Map bindings = registry.getDefaultBindings();
                        // The "without PART" clause is optional, is only recognised directly after
                        // the name, and removes at most one part from the bindings before the
                        // context is created.
                        if (!ops.isEmpty() && ops.get(0).equals("without")) {
                            ops.remove(0);
                            bindings.remove(part(ops.remove(0)));
                        }
                        registry.createContext(name, bindings);
                        System.out.println("created " + name);
                    }
                    case "part" -> {
                        String part = ops.remove(0);
                        System.out.println(name + " " + part + ": " + describe(registry.getContextPart(name, part(part))));
                    }
                    case "activate" -> {
                        registry.activate(view, name);
                        System.out.println("activated " + name);
                    }
                    case "remove" -> {
                        registry.removeContext(name);
                        System.out.println("removed " + name);
                    }
                    default -> throw new IllegalArgumentException("unknown operation " + op);
                }
            } catch (IllegalArgumentException e) {
                System.out.println(op + " " + name + " refused: " + (e.getMessage() == null ? "unknown name" : e.getMessage()));
            }
        }
        // Lists the names the registry holds once every operation has run.
        System.out.println("contexts: " + registry.getContextNames());
    }

    private static void realizer(List<String> ops) throws Exception {
        RealizerRegistry registry = RealizerNode.REGISTRY;
        RealizerNode node = new RealizerNode();
        // This one listener instance goes into the part map of every configuration registered in
        // this run. That is what lets the part operation recognise it by identity.
        NodeListener listener = changed ->
            System.out.println("listener: node leaves " + changed.getConfigurationName());
        while (!ops.isEmpty()) {
            String op = ops.remove(0);
            String name = ops.remove(0);
            try {
                switch (op) {
                    case "register" -> {
                        // Builds a new map per registration and binds the listener under
                        // NodeListener.class.
                        Map parts = registry.createMap();
                        parts.put(NodeListener.class, listener);
                        registry.register(name, parts);
                        System.out.println("registered " + name);
                    }
                    case "set" -> {
                        registry.setConfiguration(node, name);
                        System.out.println("node shows " + node.getConfigurationName());
                    }
                    case "part" -> {
                        String part = ops.remove(0);
                        Object value = registry.getConfigurationPart(name, part(part));
                        // Compares by reference, so only the exact listener created above prints
                        // as "the example's listener".
                        System.out.println(name + " " + part + ": " + (value == listener ? "the example's listener" : describe(value)));
                    }
                    case "remove" -> {
                        registry.removeConfiguration(name);
                        System.out.println("removed " + name);
                    }
                    default -> throw new IllegalArgumentException("unknown operation " + op);
                }
            } catch (IllegalArgumentException e) {
                // As in context, a refusal is printed and the remaining operations still run.
                System.out.println(op + " " + name + " refused: " + (e.getMessage() == null ? "unknown name" : e.getMessage()));
            }
        }
        System.out.println("configurations: " + registry.getConfigurationNames());
    }

    /**
     * The first two arguments are X and Y; every later argument is one line spec. For example,
     * "h:10@2" gives offset 2, a horizontal line at coordinate 10, and the spec string itself as
     * the user object.
     */
    private static void snap(List<String> args) {
        Coordinate from = new Coordinate(Double.parseDouble(args.get(0)), Double.parseDouble(args.get(1)));
        List<SnapLine> lines = new ArrayList<>();
        for (String spec : args.subList(2, args.size())) {
            // Without an "@" the split yields one element, so the offset defaults to 0.
            String[] axisAndOffset = spec.split("@");
            double offset = axisAndOffset.length > 1 ? Double.parseDouble(axisAndOffset[1]) : 0;
            String[] axis = axisAndOffset[0].split(":");
            // Anything other than exactly one colon with an axis of h or v is reported and
            // skipped. The line is then not built and not sorted.
            if (axis.length != 2 || !(axis[0].equals("h") || axis[0].equals("v"))) {
                System.out.println(spec + " refused: a line is h:COORD or v:COORD");
                continue;
            }
            SnapLine line = SnapLine.createLockedSnapLine(offset, null, axis[0].equals("h"), Double.parseDouble(axis[1]), spec);
            lines.add(line);
            // A fresh point per line makes each line's move start from X,Y. movePoint writes the
            // moved position into the point and returns a mode byte.
            Point2D.Double point = new Point2D.Double(from.x, from.y);
            byte mode = line.movePoint(from, point, SnapLine.MODE_NONE);
            System.out.println(spec + ": moves to (" + point.x + ", " + point.y + ") mode " + mode
                + ", reachable " + line.isPointReachable(from, from, SnapLine.MODE_NONE));
        }
        // Runs the library's DEFAULT line against the same starting point.
        Point2D.Double point = new Point2D.Double(from.x, from.y);
        System.out.println("DEFAULT: mode " + SnapLine.DEFAULT.movePoint(from, point, SnapLine.MODE_NONE)
            + ", point stays (" + point.x + ", " + point.y + ")");
        // Uses SnapLine's own ordering, then prints the spec strings in that order.
        Collections.sort(lines);
        List<Object> order = new ArrayList<>();
        lines.forEach(l -> order.add(l.getUserObject()));
        System.out.println("by offset: " + order);
    }
}
