/*
 * Command-line jobs over the Kotlin/Native support, each taking positional entries first and then
 * free-form flags or key=value pairs. The build job parses its arguments into tasks, Gradle
 * parameters, environment and options, starts them through runBuildTasks, and reads back the
 * settings of the last run the before-run provider recorded. The types job builds a stack frame at
 * a source line plus one value per name, then asks the first registered renderer factory for each
 * display type. The import and sources jobs share imported, which reads a Gradle import outline
 * and lets the first registered resolver extension fill in each module's extra models before the
 * native target data is walked.
 */
package example;

import com.intellij.execution.impl.RunConfigurationBeforeRunProvider;
import com.intellij.lang.Outline;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ModuleData;
import com.intellij.openapi.externalSystem.service.execution.ExternalSystemRunConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.jetbrains.cidr.execution.debugger.evaluation.CidrDebugProcess;
import com.jetbrains.cidr.execution.debugger.evaluation.CidrLocalValue;
import com.jetbrains.cidr.execution.debugger.evaluation.CidrMemberValue;
import com.jetbrains.cidr.execution.debugger.evaluation.CidrPhysicalValue;
import com.jetbrains.cidr.execution.debugger.evaluation.CidrStackFrame;
import com.jetbrains.cidr.execution.debugger.evaluation.LLValue;
import com.jetbrains.cidr.execution.debugger.evaluation.ValueRendererFactory;
import com.jetbrains.kotlin.commonNative.UtilsKt;
import com.jetbrains.kotlin.commonNative.debugger.KonanStackFrame;
import com.jetbrains.kotlin.commonNative.gradle.BinaryData;
import com.jetbrains.kotlin.commonNative.gradle.GradleKonanTargetUtil;
import com.jetbrains.kotlin.commonNative.gradle.NativeTargetData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.kotlin.analysis.api.projectStructure.KaLibraryModule;
import org.jetbrains.kotlin.analysis.api.projectStructure.KaSourceModule;
import org.jetbrains.kotlin.idea.projectModel.KotlinMPPGradleModel;
import org.jetbrains.plugins.gradle.model.ExternalLibraryDependency;
import org.jetbrains.plugins.gradle.service.project.AbstractProjectResolverExtension;
import org.jetbrains.plugins.gradle.service.project.GradleImportOutline;
import org.jetbrains.plugins.gradle.service.project.GradleProjectResolverExtension;

/**
 * The Kotlin/Native jobs: a Gradle build, the types the native debugger shows, the import of
 * native targets and the source roots of a target.
 */
final class Konan {
    private Konan() {
    }

    /** `konan-build DIR TASK... [-PKEY=VALUE...] [env:KEY=VALUE...] [args=ARGS] [id=N] [for=NAME] [activate]`. */
    static void build(List<String> args) {
        // The first argument is both the project's base path and the external project path passed
        // to the build.
        Project project = new Project("native", args.get(0));
        List<String> tasks = new ArrayList<>();
        Map<String, String> parameters = new LinkedHashMap<>();
        Map<String, String> env = new LinkedHashMap<>();
        Map<String, String> options = new LinkedHashMap<>();
        // The order of tests matters: -P and env: come before the generic key=value case, so
        // -Pmode=debug becomes parameter mode, not option -Pmode; a bare word other than activate
        // is a task. A repeated key keeps its last value.
        for (String arg : args.subList(1, args.size())) {
            if (arg.startsWith("-P") && arg.contains("=")) parameters.put(arg.substring(2, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            else if (arg.startsWith("env:") && arg.contains("=")) env.put(arg.substring(4, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            else if (arg.contains("=")) options.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            else if (arg.equals("activate")) options.put("activate", "true");
            else tasks.add(arg);
        }
        // Without for=, the execution name is the tasks joined by spaces, so [clean, build] gives
        // "clean build"; id= must parse as a long, and null is passed when it is absent.
        boolean ran = UtilsKt.runBuildTasks(project, options.getOrDefault("for", String.join(" ", tasks)), tasks, args.get(0),
            options.containsKey("activate"), env, parameters, options.containsKey("id") ? Long.valueOf(options.get("id")) : null, options.get("args"));
        // False means no execution environment could be created, so there is no run to inspect.
        if (!ran) {
            System.out.println("not run: no execution environment for " + args.get(0));
            return;
        }
        // Takes the last run the provider recorded, which is the one this call started when
        // nothing else ran in between.
        var run = RunConfigurationBeforeRunProvider.getRuns().get(RunConfigurationBeforeRunProvider.getRuns().size() - 1);
        var settings = run.getEnvironment().getRunnerAndConfigurationSettings();
        var configuration = (ExternalSystemRunConfiguration) settings.getConfiguration();
        // The configuration's settings hold the task names, environment and script parameters
        // printed below.
        var task = configuration.getSettings();
        System.out.println("ran by executor " + run.getExecutorId() + " with " + run.getRunner().getRunnerId() + ", execution id " + run.getEnvironment().getExecutionId());
        System.out.println("  name: " + task.getExecutionName());
        System.out.println("  project: " + task.getExternalProjectPath() + " (" + task.getExternalSystemIdString() + ")");
        System.out.println("  tasks: " + task.getTaskNames());
        System.out.println("  environment: " + task.getEnv());
        System.out.println("  script parameters: " + task.getScriptParameters());
        System.out.println("  tool window activated first: " + settings.isActivateToolWindowBeforeRun());
        // The listener class is read from user data stored on the configuration under this key;
        // only its simple name is printed.
        System.out.println("  progress listener: " + ExternalSystemRunConfiguration.PROGRESS_LISTENER_KEY.get(configuration).getSimpleName());
    }

    /** `konan-types FILE LINE [cidr-frame] NAME:DEBUGGER_TYPE[=RUNTIME_TYPE]...`: the type each value shows. */
    static void types(List<String> args) throws Exception {
        // The project only anchors the parsed file at the working directory.
        Project project = new Project("native", Path.of("").toAbsolutePath().toString());
        var file = Outline.Companion.parseKotlinFile(project, Files.readString(Path.of(args.get(0))));
        XSourcePosition position = KotlinCode.position(file, Integer.parseInt(args.get(1)) - 1);
        Map<String, String> runtimeTypes = new LinkedHashMap<>();
        Map<String, String> debuggerTypes = new LinkedHashMap<>();
        for (String value : args.subList(2, args.size())) {
            // cidr-frame is a flag rather than a value; its presence decides the frame type below.
            if (value.equals("cidr-frame")) continue;
            // Splitting on either : or = with a limit of 3 turns x:Int=kotlin.Int into [x, Int,
            // kotlin.Int]; without = only the debugger type is set, and an entry with neither
            // separator fails at index 1.
            String[] nameAndType = value.split("[:=]", 3);
            debuggerTypes.put(nameAndType[0], nameAndType[1]);
            if (nameAndType.length > 2) runtimeTypes.put(nameAndType[0], nameAndType[2]);
        }
        CidrDebugProcess process = new CidrDebugProcess(project);
        // A KonanStackFrame by default, the plain CIDR frame with cidr-frame; both get the same
        // runtime types.
        CidrStackFrame frame = args.contains("cidr-frame") ? new CidrStackFrame(process, position, runtimeTypes) : new KonanStackFrame(process, position, runtimeTypes);
        ValueRendererFactory factory = Plugins.create("cidrValueRendererFactory", ValueRendererFactory.class).get(0);
        Map<String, CidrPhysicalValue> values = new LinkedHashMap<>();
        // Values are built in argument order, so a member such as p.x needs p given earlier; the
        // LinkedHashMap keeps that order.
        debuggerTypes.forEach((name, type) -> {
            // The parent is everything before the last dot, so a.b.c has parent a.b and leaf name
            // c; a name without a dot is a local value.
            String parentName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : null;
            CidrPhysicalValue parent = values.get(parentName);
            if (parentName != null && parent == null) {
                throw new IllegalArgumentException("no value " + parentName + " given before " + name);
            }
            LLValue variable = new LLValue(name.substring(name.lastIndexOf('.') + 1), type);
            CidrPhysicalValue value = parent == null ? new CidrLocalValue(variable, frame) : new CidrMemberValue(variable, frame, parent);
            values.put(name, value);
            var renderer = factory.createRenderer(new ValueRendererFactory.FactoryContext(value));
            // A null renderer means the factory produced none for this value, so the debugger type
            // is printed instead.
            System.out.println(name + ": " + (renderer == null ? "no Kotlin/Native renderer, " + type : renderer.getDisplayType()));
        });
    }

    /** `konan-import MODEL`: the native targets the resolver adds to each imported module. */
    static void importModel(List<String> args) throws Exception {
        // Holds the last printed root path and module id, so a header prints only when the walk
        // reaches a new project or module; an array because the lambda cannot reassign locals.
        String[] shown = {null, null};
        com.jetbrains.kotlin.commonNative.gradle.UtilsKt.forEachNativeTargetData(imported(args.get(0)).getProject(), (target, module, rootPath) -> {
            if (!rootPath.equals(shown[0])) System.out.println("Gradle project " + (shown[0] = rootPath));
            if (!module.getData().getId().equals(shown[1])) System.out.println("module " + (shown[1] = module.getData().getId()));
            System.out.println("  target " + target.getName() + " (Kotlin/Native home " + target.getKonanHome() + "), modules " + target.getModuleIds());
            for (BinaryData b : target.getBinaries()) {
                System.out.println("    " + b.getType() + " " + b.getTargetPlatform() + " " + b.getExecutableName() + (b.isObjcGenericsEnabled() ? "" : ", no ObjC generics")
                    + ", exports " + b.getExportDependencies() + ", " + b.getFilePath() + " by " + b.getBuildTaskPath());
            }
            // The callback is a Kotlin function returning Unit, so Java has to return
            // Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * Reads the outline file, hands its resolver context to the first registered resolver
     * extension, and lets it populate extra models for each module; the next resolver is an empty
     * anonymous extension.
     */
    private static GradleImportOutline imported(String path) throws Exception {
        Project project = new Project("native", Path.of("").toAbsolutePath().toString());
        GradleImportOutline model = new GradleImportOutline(project, Files.readString(Path.of(path)));
        AbstractProjectResolverExtension resolver = Plugins.create("gradleProjectResolve", AbstractProjectResolverExtension.class).get(0);
        resolver.setResolverCtx(model.getResolverCtx());
        resolver.setNextResolver(new GradleProjectResolverExtension() {
        });
        for (var module : model.getModules()) {
            resolver.populateModuleExtraModels(module.getFirst(), module.getSecond());
        }
        return model;
    }

    /** `konan-sources MODEL MODULE_ID TARGET_PLATFORM`: the source modules and roots of the module's target, and what is exported. */
    static void sources(List<String> args) throws Exception {
        GradleImportOutline model = imported(args.get(0));
        Project project = model.getProject();
        // Bound to the module id given as the second argument; the third is the target platform.
        GradleKonanTargetUtil util = new GradleKonanTargetUtil(project, args.get(1));
        System.out.println("exported project dependencies: " + util.getExportedProjectDependencyGradlePaths());
        util.findSourceModules(args.get(2)).iterator().forEachRemaining(m -> System.out.println("source module " + m.getName()));
        util.findSourceRootDirectories(args.get(2)).iterator().forEachRemaining(r -> System.out.println("source root " + r));
        // Files of external libraries that FRAMEWORK binaries of the chosen module export;
        // isExported checks modules against this set below.
        Set<String> exportedLibraries = new java.util.HashSet<>();
        // forEachNativeTargetData visits every module's targets, but only targets of the module
        // whose id equals MODULE_ID add to the set.
        model.getModules().forEach(module -> com.jetbrains.kotlin.commonNative.gradle.UtilsKt.forEachNativeTargetData(module.getSecond(), target -> {
            if (module.getSecond().getData().getId().equals(args.get(1))) {
                for (BinaryData b : target.getBinaries()) {
                    if (b.getType().equals("FRAMEWORK")) b.getExportDependencies().stream().filter(d -> d instanceof ExternalLibraryDependency)
                        .forEach(d -> exportedLibraries.add(((ExternalLibraryDependency) d).getFile().getPath()));
                }
            }
            return kotlin.Unit.INSTANCE;
        }));
        // Every module the project knows is reported, not only the chosen one.
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            System.out.println("exported " + module.getName() + ": " + util.isExported(new KaSourceModule(module), exportedLibraries));
        }
        for (var module : model.getModules()) {
            var mpp = model.getResolverCtx().getExtraProject(module.getFirst(), KotlinMPPGradleModel.class);
            // A TreeSet makes each library path print once and in sorted order.
            mpp.getDependencyMap().values().stream().filter(d -> d instanceof ExternalLibraryDependency).map(d -> ((ExternalLibraryDependency) d).getFile().getPath())
                .collect(Collectors.toCollection(java.util.TreeSet::new))
                .forEach(file -> System.out.println("exported library " + file + ": "
                    + util.isExported(new KaLibraryModule(List.of(new com.intellij.openapi.vfs.VirtualFile(file))), exportedLibraries)));
        }
    }
}
