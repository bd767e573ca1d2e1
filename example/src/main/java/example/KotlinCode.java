/*
 * Command-line jobs that parse a Kotlin file from disk into the shared PROJECT rooted at the
 * working directory and run one registered IDE extension over it, always the first instance
 * Plugins.create returns. The duplicates job prints the scope's verdicts for every node of the
 * lighter syntax tree. The breakpoint job builds a Kotlin line breakpoint and takes it through the
 * instrumentation provider as far as loading classes into a simulated debuggee. The logpoint jobs
 * query the command provider and the inspection. position turns a 0-based line into a source
 * position and is shared with Konan.types.
 */
package example;

import com.intellij.codeInsight.completion.command.CommandCompletionProviderContext;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.debugger.engine.DebugProcessImpl;
import com.intellij.debugger.engine.StackFrameProxyImpl;
import com.intellij.debugger.engine.SuspendContextImpl;
import com.intellij.debugger.engine.evaluation.EvaluationContextImpl;
import com.intellij.debugger.jvm.advanced.java.instrumentation.JvmBreakpointInstrumentationProvider;
import com.intellij.debugger.logpoints.backend.AddLogpointCommandProvider;
import com.intellij.debugger.logpoints.backend.inspection.NextExecutableLineKt;
import com.intellij.lang.LighterAST;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.LighterASTTokenNode;
import com.intellij.lang.Outline;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.SuspendPolicy;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XExpression;
import com.jetbrains.clones.languagescope.common.CommonDuplicateScope;
import com.jetbrains.clones.languagescope.common.IndexConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.kotlin.idea.debugger.breakpoints.KotlinLineBreakpointType;
import org.jetbrains.kotlin.psi.KtFile;

/**
 * The jobs over Kotlin syntax trees read from outlines: the duplicates scope, breakpoint
 * instrumentation, logpoint candidates and print-to-logpoint.
 */
final class KotlinCode {
    /**
     * One project for every job, so the module added by duplicates and the documents fetched in
     * printToLogpoint belong to the project that parsed the files.
     */
    private static final Project PROJECT = new Project("kotlin", Path.of("").toAbsolutePath().toString());

    private KotlinCode() {
    }

    private static KtFile file(String path) throws Exception {
        return Outline.Companion.parseKotlinFile(PROJECT, Files.readString(Path.of(path)));
    }

    /** `duplicates FILE [no-functions] [no-identifiers] [no-literals]`: what the scope says of each node. */
    static void duplicates(List<String> args) throws Exception {
        CommonDuplicateScope scope = Plugins.create("duplicatesLanguageScope", CommonDuplicateScope.class).get(0);
        // Each flag turns one index option off; with no flags, all three are on.
        scope.setIndexConfiguration(new IndexConfiguration(!args.contains("no-functions"), !args.contains("no-identifiers"), !args.contains("no-literals")));
        Path path = Path.of(args.get(0)).toAbsolutePath();
        LighterAST ast = Outline.Companion.parseLighterAst(Files.readString(path));
        var module = ModuleManager.getInstance(PROJECT).newModule(PROJECT, "main");
        // The working directory becomes a source root, so acceptsFile below can say whether FILE
        // lies in the project's sources.
        ModuleRootManager.getInstance(module).addSourceRoot(new VirtualFile(PROJECT.getBasePath()), false);
        System.out.println(scope.getLanguageName() + " scope, file " + (scope.acceptsFile(PROJECT, new VirtualFile(path.toString())) ? "in" : "outside") + " the project's sources");
        // The indexed nodes print first, with their offsets, before the whole tree is walked.
        for (LighterASTNode node : scope.findIndexedElements(ast)) {
            System.out.println("indexed: " + node + " " + node.getStartOffset() + ".." + node.getEndOffset());
        }
        show(scope, ast, ast.getRoot(), "");
    }

    /**
     * Prints the tree depth-first, two more spaces of indent per level, each node with its weight
     * and every verdict that holds; the anonymized check applies only to token nodes.
     */
    private static void show(CommonDuplicateScope scope, LighterAST ast, LighterASTNode node, String indent) {
        StringBuilder line = new StringBuilder(indent).append(node).append("  weight ").append(scope.weightOf(ast, node));
        if (scope.isNoise(ast, node)) line.append(", noise");
        if (node instanceof LighterASTTokenNode token && scope.isAnonymized(ast, token)) line.append(", anonymized");
        if (scope.isIgnoredAsDuplicate(ast, node)) line.append(", not a duplicate itself");
        if (scope.shouldAnalyzeChildSubsequences(ast, node)) line.append(", child subsequences");
        System.out.println(line);
        ast.getChildren(node).forEach(child -> show(scope, ast, child, indent + "  "));
    }

    /** `breakpoint FILE LINE [condition=EXPR] [log=EXPR] [imports=LIST] [class=NAME] [id=N] [NAME:TYPE...]`. */
    static void breakpoint(List<String> args) throws Exception {
        KtFile file = file(args.get(0));
        // LINE is 1-based on the command line, position takes it 0-based.
        int line = Integer.parseInt(args.get(1)) - 1;
        Map<String, String> options = new HashMap<>();
        Map<String, String> variables = new HashMap<>();
        for (String arg : args.subList(2, args.size())) {
            // Arguments with = are options; every other one must be NAME:TYPE and becomes a frame
            // variable, and one with neither has indexOf(':') of -1, so substring throws.
            if (arg.contains("=")) options.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            else variables.put(arg.substring(0, arg.indexOf(':')), arg.substring(arg.indexOf(':') + 1));
        }
        String imports = options.getOrDefault("imports", "");
        // A log expression makes the breakpoint non-suspending with SuspendPolicy.NONE; otherwise
        // it suspends all threads like a plain breakpoint. Condition and log share the same
        // imports.
        XBreakpoint<Object> breakpoint = new XBreakpoint<>(new KotlinLineBreakpointType(), position(file, line),
            options.containsKey("condition") ? new XExpression(options.get("condition"), null, imports) : null,
            options.containsKey("log") ? new XExpression(options.get("log"), null, imports) : null,
            options.containsKey("log") ? SuspendPolicy.NONE : SuspendPolicy.ALL);
        JvmBreakpointInstrumentationProvider provider = Plugins.create("jvmBreakpointInstrumentationProvider", JvmBreakpointInstrumentationProvider.class).get(0);
        var className = provider.getInstrumentationClassName(PROJECT, breakpoint);
        System.out.println("class to instrument: " + className);
        // class= overrides the provider's answer; otherwise only a ClassName result yields a name,
        // and any other result ends the job once it has been printed.
        String restrictTo = options.getOrDefault("class", className instanceof com.intellij.debugger.jvm.advanced.java.instrumentation.InstrumentationClassNameOrFailResult.ClassName c ? c.getClassName() : null);
        if (restrictTo == null) {
            return;
        }
        DebugProcessImpl process = new DebugProcessImpl(PROJECT);
        // The frame offers the NAME:TYPE variables from the command line to the preparation step.
        StackFrameProxyImpl frame = new StackFrameProxyImpl(variables);
        SuspendContextImpl context = new SuspendContextImpl(process, frame);
        // id= must parse as an int; when absent, null is passed.
        var prepared = provider.prepareForInstrumentation(PROJECT, breakpoint, restrictTo, context,
            options.containsKey("id") ? Integer.valueOf(options.get("id")) : null);
        // Null means the provider did not prepare the breakpoint for that class.
        if (prepared == null) {
            System.out.println("not instrumented in " + restrictTo);
            return;
        }
        var parameters = prepared.getParameters();
        var info = parameters.getFragmentInfo();
        System.out.println("instrumented: " + parameters.getClassName() + "." + parameters.getMethodName() + " line " + parameters.getLine());
        var expression = prepared.getCompilationData().getInstrumentedExpression();
        System.out.println("expression" + (expression.getImports().isEmpty() ? "" : " (imports " + expression.getImports() + ")") + ":\n" + expression.getText());
        System.out.println("fragment: " + info.getClassName() + "." + info.getMethodName() + info.getMethodDescriptor() + " with " + info.getExternalParameters());
        // Classes are loaded through the debuggee's app class loader; the map printed next shows
        // what that loader received.
        prepared.getCompilationData().loadClasses(new EvaluationContextImpl(context, frame), process.getAppClassLoader());
        System.out.println("defined in the debuggee: " + process.getDefinedClasses().get(process.getAppClassLoader()));
    }

    /** The start of the 0-based line of the file. */
    static XSourcePosition position(KtFile file, int line) {
        String text = file.getText();
        int offset = 0;
        for (int i = 0; i < line && offset >= 0; i++) {
            offset = text.indexOf('\n', offset);
            offset = offset < 0 ? -1 : offset + 1;
        }
        // A negative line or one past the last newline is rejected; the line right after a
        // trailing newline is accepted and starts at the text's length.
        if (line < 0 || offset < 0) throw new IllegalArgumentException("no line " + (line + 1));
        return new XSourcePosition(file.getVirtualFile(), line, offset);
    }

    /** `logpoint-candidates FILE OFFSET`: the expressions a logpoint could log at the caret. */
    static void logpointCandidates(List<String> args) throws Exception {
        KtFile file = file(args.get(0));
        int offset = Integer.parseInt(args.get(1));
        AddLogpointCommandProvider provider = Plugins.create("addLogpointCommandProvider", AddLogpointCommandProvider.class).get(0);
        // The command context is the element at the caret; when it is null the position check is
        // skipped.
        PsiElement context = com.intellij.codeInsight.completion.command.CommandsKt.getCommandContext(offset, file);
        // When the provider rejects the caret position, no candidates are listed at all.
        if (context != null && provider.isInvalidCommandPosition(new CommandCompletionProviderContext(file, offset), context)) {
            System.out.println("no logpoint command right after an operator");
            return;
        }
        List<PsiElement> candidates = provider.getCommandElements(file, offset);
        if (candidates.isEmpty()) System.out.println("no candidates");
        // Each candidate prints its text range as start..end, then the element and its text.
        candidates.forEach(e -> System.out.println(e.getTextRange().getStartOffset() + ".." + e.getTextRange().getEndOffset() + " " + e + ": " + e.getText()));
    }

    /** `print-to-logpoint FILE`: the inspection's problems, then the file after every fix. */
    static void printToLogpoint(List<String> args) throws Exception {
        KtFile file = file(args.get(0));
        LocalInspectionTool inspection = Plugins.create("localInspection", LocalInspectionTool.class).get(0);
        List<ProblemDescriptor> problems = inspection.inspect(file);
        // The document maps each problem's start offset to a 0-based line number, printed 1-based.
        var document = PsiDocumentManager.getInstance(PROJECT).getDocument(file);
        if (problems.isEmpty()) System.out.println("no problems");
        for (ProblemDescriptor problem : problems) {
            PsiElement element = problem.getElement();
            // Only the first fix's family name is shown, while every fix is applied below.
            System.out.println("line " + (document.getLineNumber(element.getTextRange().getStartOffset()) + 1) + ": " + problem.getDescriptionTemplate()
                + " [" + problem.getHighlightType() + "; fix: " + problem.getFixes().get(0).getFamilyName() + "]");
        }
        // All problems print before any fix runs, so the reported line numbers refer to the file
        // as it was read.
        for (ProblemDescriptor problem : problems) {
            for (LocalQuickFix fix : problem.getFixes()) fix.applyFix(PROJECT, problem.getElement());
        }
        if (!problems.isEmpty()) {
            // The logpoints and the rewritten text are printed only when at least one fix ran.
            NextExecutableLineKt.getLOGPOINTS().forEach(l -> System.out.println("logpoint " + l));
            System.out.println("file after the fixes:\n" + file.getText());
        }
    }
}
