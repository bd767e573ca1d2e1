/*
 * Serves three jobs, each built on extensions created through Plugins.create. initScripts lets
 * every gradleTaskManager extension configure one shared settings object, then prints the init
 * scripts gathered there. debug splits a reported line and asks the backend with the matching id
 * for a JavaScript debug configuration. values parses a file with WipOutline and prints each
 * variable through the first javaScriptDebugAware extension, recursing into children, with await
 * turning each promise into a boolean on the spot.
 */
package example;

import com.intellij.icons.AllIcons;
import com.intellij.javascript.debugger.execution.JavaScriptDebugConfiguration;
import com.intellij.openapi.externalSystem.debugger.DebuggerBackendExtension;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.frame.TextNode;
import com.intellij.xdebugger.frame.XNamedValue;
import com.jetbrains.javascript.debugger.JavaScriptDebugAware;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.concurrency.Promise;
import org.jetbrains.debugger.EvaluateContext;
import org.jetbrains.debugger.IndexRangeView;
import org.jetbrains.debugger.Variable;
import org.jetbrains.debugger.VariableContext;
import org.jetbrains.debugger.VariableView;
import org.jetbrains.plugins.gradle.service.task.GradleTaskManagerExtension;
import org.jetbrains.plugins.gradle.settings.GradleExecutionSettings;
import org.jetbrains.wip.WipOutline;

/**
 * The Kotlin/Wasm browser debugging jobs: the init scripts a Gradle run gets, the debug
 * configuration made from what a script reports, and the debugger tree of Wasm values.
 */
final class Wasm {
    /**
     * Passed to every computeAlternativeChildren call; its EvaluateContext is an empty anonymous
     * subclass.
     */
    private static final VariableContext CONTEXT = () -> new EvaluateContext() {
    };

    private Wasm() {
    }

    /** Every Gradle task-manager extension configures one Gradle run of the project directory. */
    static void initScripts(List<String> args) throws Exception {
        // Made absolute so a relative directory argument still gives the extensions a full path.
        String projectPath = Path.of(args.get(0)).toAbsolutePath().toString();
        GradleExecutionSettings settings = new GradleExecutionSettings();
        for (GradleTaskManagerExtension extension : Plugins.create("gradleTaskManager", GradleTaskManagerExtension.class)) {
            // All extensions write into the same settings with task id 1, so the printout after
            // the loop shows what every extension added.
            extension.configureTasks(projectPath, new ExternalSystemTaskId(1), settings, null);
        }
        settings.getInitScripts().forEach((name, text) -> System.out.println("== init script " + name + " ==\n" + text));
    }

    /** The line a configurator script printed, `##ide-debugger ID|TASK|PARAMETERS`, to the backend with that id. */
    static void debug(List<String> args) throws Exception {
        // Joining the arguments with spaces rebuilds a report that the shell split apart, and the
        // prefix is removed only if present. The limit of 3 keeps pipes inside PARAMETERS. For
        // example, "wasm|run|a|b" becomes "wasm", "run" and "a|b".
        String[] report = String.join(" ", args).replaceFirst("^##ide-debugger ", "").split("\\|", 3);
        if (report.length < 3) {
            throw new IllegalArgumentException("expected ID|TASK|PARAMETERS");
        }
        for (DebuggerBackendExtension backend : Plugins.create("externalSystemDebuggerBackend", DebuggerBackendExtension.class)) {
            if (backend.id().equals(report[0])) {
                // The project is named "wasm" and rooted at the current directory.
                Project project = new Project("wasm", Path.of("").toAbsolutePath().toString());
                var configuration = (JavaScriptDebugConfiguration) backend.debugConfigurationSettings(project, report[1], report[2]).getConfiguration();
                System.out.println("JavaScript debug configuration " + configuration.getName());
                System.out.println("  uri: " + configuration.getUri());
                System.out.println("  first-line breakpoints: " + configuration.getUseFirstLineBreakpoints());
                System.out.println("  heavy source-map processing: " + configuration.getAllowSourceMapHeavyProcessing());
                configuration.getMappings().forEach(m -> System.out.println("  mapping: " + m));
                // Only the first backend whose id matches is used.
                return;
            }
        }
        throw new IllegalArgumentException("no debugger backend with id " + report[0]);
    }

    /** The debugger tree of the Wasm values in the file, two levels deep. */
    static void values(List<String> args) throws Exception {
        // With no such extension registered, get(0) throws IndexOutOfBoundsException, which main
        // reports as a missing argument.
        JavaScriptDebugAware aware = Plugins.create("javaScriptDebugAware", JavaScriptDebugAware.class).get(0);
        for (Variable variable : WipOutline.INSTANCE.parse(Files.readString(Path.of(args.get(0))))) {
            // A depth of 2 prints each top-level variable, its children at depth 1 and their
            // children at depth 0. The last level is printed but not expanded.
            show(aware, variable.getName(), variable, "", 2);
        }
    }

    private static void show(JavaScriptDebugAware aware, String name, Variable variable, String indent, int depth) {
        TextNode header = new TextNode();
        // When the extension supplies a presentation it fills header; otherwise the plain
        // String.valueOf of the value is shown.
        boolean custom = await(aware.computeAlternativeValuePresentation(variable.getValue(), header, AllIcons.Debugger.Value));
        System.out.println(indent + name + " = " + (custom ? header.getText() : String.valueOf(variable.getValue())));
        TextNode children = new TextNode();
        // The depth test comes first, so children are not even requested at depth 0. A false
        // result means the extension offers no children and nothing more is printed.
        if (depth == 0 || !await(aware.computeAlternativeChildren(variable.getValue(), children, CONTEXT))) {
            return;
        }
        for (XNamedValue child : children.getChildren()) {
            // Variable views recurse two spaces deeper, index ranges print only their name, and
            // any other kind of child is skipped.
            if (child instanceof VariableView view) {
                show(aware, view.getName(), view.getVariable(), indent + "  ", depth - 1);
            } else if (child instanceof IndexRangeView range) {
                System.out.println(indent + "  " + range.getName());
            }
        }
    }

    /**
     * Reads the result right after the handlers are attached. A promise still pending at that
     * moment leaves null, which reads as false. An error becomes an IllegalStateException, which
     * main catches and prints.
     */
    private static boolean await(Promise<Boolean> promise) {
        AtomicReference<Object> result = new AtomicReference<>();
        promise.onSuccess(result::set).onError(result::set);
        if (result.get() instanceof Throwable t) {
            throw new IllegalStateException(t.getMessage(), t);
        }
        // Boolean.TRUE.equals also maps a null result to false.
        return Boolean.TRUE.equals(result.get());
    }
}
