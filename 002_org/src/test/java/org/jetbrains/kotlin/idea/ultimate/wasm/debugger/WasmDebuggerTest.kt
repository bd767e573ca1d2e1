/*
 * Checks Kotlin/Wasm browser debugging. Gradle task manager extensions are expected to add init
 * scripts to the execution settings. Run and test debugger backends turn ';'-separated key=value
 * parameters into a JavaScript debug configuration. KotlinWasmDebugAware presents Wasm values,
 * parsed from WipOutline text, through a header line and a child list. The helpers header and
 * children read the results of these presentation calls back as text, so that whole trees can be
 * compared as lists.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger

import com.intellij.icons.AllIcons
import com.intellij.javascript.debugger.execution.JavaScriptDebugConfiguration
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.frame.TextNode
import org.jetbrains.debugger.EvaluateContext
import org.jetbrains.debugger.IndexRangeView
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.VariableContext
import org.jetbrains.debugger.VariableView
import org.jetbrains.debugger.values.PrimitiveValue
import org.jetbrains.debugger.values.ValueType
import org.jetbrains.plugins.gradle.settings.GradleExecutionSettings
import org.jetbrains.wip.WipOutline
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class WasmDebuggerTest {
  private val project = Project("wasm", "/w")
  private val aware = KotlinWasmDebugAware()
  private val context = object : VariableContext {
    override val evaluateContext = object : EvaluateContext {}
  }

  /**
   * Reads the result right after the callbacks are registered, so a promise that has not yet
   * settled yields null; an error result is thrown again.
   */
  private fun <T> org.jetbrains.concurrency.Promise<T>.await(): T? {
    var result: Any? = null
    onSuccess { result = it }.onError { result = it }
    (result as? Throwable)?.let { throw it }
    @Suppress("UNCHECKED_CAST") return result as T?
  }

  private fun header(variable: Variable): String {
    val node = TextNode()
    // When the aware does not take the value, the header falls back to the value's own text.
    return if (aware.computeAlternativeValuePresentation(variable.value!!, node, AllIcons.Debugger.Value).await() == true) node.text
    else "${variable.value}"
  }

  /** The children as the tree shows them: name = header, or the range of a group. */
  private fun children(variable: Variable): List<String> {
    val node = TextNode()
    // Asserts that the aware supplies the children itself; a variable is shown as name = header,
    // and a folded group by its range.
    assertEquals(true, aware.computeAlternativeChildren(variable.value, node, context).await())
    return node.children.map { if (it is VariableView) "${it.name} = ${header(it.variable)}" else (it as IndexRangeView).name }
  }

  private fun values(text: String) = WipOutline.parse(text.trimIndent()).associateBy { it.name }

  /**
   * Builds a value a of the given kotlin type whose $storage holds elements 0 to size-1, each
   * equal to its index; size 2 gives 0: i32 = 0 and 1: i32 = 1.
   */
  private fun array(type: String, size: Int) =
    "a: (ref \$kotlin.$type)\n  \$storage: (ref \$s)\n" + (0 until size).joinToString("") { "    $it: i32 = $it\n" }

  @Test
  fun `run and test extensions add their init scripts with every placeholder filled`() {
    val settings = GradleExecutionSettings()
    KotlinWasmBrowserDebugGradleTaskManagerExtension().configureTasks("/w", ExternalSystemTaskId(1), settings, null)
    // Both extensions fill the same settings, so both scripts are kept side by side under their
    // own names.
    KotlinWasmBrowserTestDebugGradleTaskManagerExtension().configureTasks("/w", ExternalSystemTaskId(1), settings, null)
    val run = settings.initScripts.getValue("ijKotlinWasmBrowserRunDebugger")
    val test = settings.initScripts.getValue("ijKotlinWasmBrowserTestDebugger")
    assertTrue(run.startsWith("initscript"))
    assertTrue("def debuggerId = 'Gradle Kotlin/Wasm Browser'" in run)
    assertTrue("def debuggerId = 'Gradle Kotlin/Wasm Browser Test'" in test)
    assertTrue("def outputDirKey = 'KARMA_WEBPACK_OUTPUT_DIR'" in test && "def debugPathKey = 'DEBUG_PATH'" in test)
  }

  private fun configuration(backend: com.intellij.openapi.externalSystem.debugger.DebuggerBackendExtension, parameters: String) =
    backend.debugConfigurationSettings(project, "task", parameters).configuration as JavaScriptDebugConfiguration

  @Test
  fun `run backend opens the dev server, port 8080 when none is reported, and needs IS_WASM`() {
    val backend = GradleWasmBrowserDebuggerBackend()
    with(configuration(backend, "IS_WASM=true;DEBUG_SERVER_PORT=8081")) {
      assertEquals("http://localhost:8081/", uri)
      assertTrue(useFirstLineBreakpoints && allowSourceMapHeavyProcessing)
    }
    // With no port reported, 8080 is used, and IS_WASM=false turns off heavy source map
    // processing.
    with(configuration(backend, "IS_WASM=false")) {
      assertEquals("http://localhost:8080/", uri)
      assertFalse(allowSourceMapHeavyProcessing)
    }
    // Without IS_WASM the lookup fails with NoSuchElementException.
    assertThrows<NoSuchElementException> { configuration(backend, "DEBUG_SERVER_PORT=8081") }
  }

  @Test
  fun `test backend maps the module to the karma output, only for Wasm, with the debug page defaulted`() {
    val backend = GradleWasmBrowserTestDebuggerBackend()
    // The page is the port plus DEBUG_PATH, and the module directory maps to the output directory
    // under /absolute on the server.
    with(configuration(backend, "IS_WASM=true;MODULE_DIR=/w/app;KARMA_WEBPACK_OUTPUT_DIR=/w/out;DEBUG_PATH=/page.html;DEBUG_SERVER_PORT=1")) {
      assertEquals("http://localhost:1/page.html", uri)
      assertEquals("/w/app -> http://localhost:1/absolute/w/out", mappings.single().toString())
    }
    // Without Wasm there are no mappings, and the port and page fall back to 9876 and /debug.html.
    with(configuration(backend, "IS_WASM=false;MODULE_DIR=/w/app;KARMA_WEBPACK_OUTPUT_DIR=/w/out")) {
      assertEquals("http://localhost:9876/debug.html", uri)
      assertTrue(mappings.isEmpty())
    }
  }

  @Test
  fun `headers of primitives, strings in both layouts, null, containers and classes`() {
    val values = values("""
      b: i8 = 7
      l: i64 = 5
      f: f32 = 1.5
      d: f64 = 2.5
      s: (ref ${'$'}kotlin.String)
        ${'$'}internalStr: externref = "hi"
      old: (ref ${'$'}kotlin.String)
        ${'$'}_chars: (ref ${'$'}c)
          0: i16 = 111
          1: i16 = 107
      none: (ref null ${'$'}kotlin.String) = null
      p: (ref ${'$'}a.b.Point)
        ${'$'}x: i32 = 1
    """)
    // i64 gets an L suffix and f32 an f suffix, while i8 and f64 stay plain. Both string layouts
    // are quoted, the old one built from its $_chars elements. A class shows its name without the
    // package, as {Point}.
    assertEquals(listOf("7", "5L", "1.5f", "2.5", "\"hi\"", "\"ok\"", "null", "{Point}"), values.values.map(::header))
    // One element gives the singular form, 1 value.
    assertEquals("{IntArray} 1 value", header(values(array("IntArray", 1)).getValue("a")))
    // A plain string primitive is not taken, so the answer is false.
    assertEquals(false, aware.computeAlternativeValuePresentation(PrimitiveValue(ValueType.STRING, "x"), TextNode(), AllIcons.Debugger.Value).await())
  }

  @Test
  fun `children are the size then the elements, folded into ranges past 100, class fields without service fields, map entries, an empty map`() {
    // 250 elements fold into groups of 100 after the length, and the last group is [200..249].
    assertEquals(listOf("length = 250", "[0..99]", "[100..199]", "[200..249]"), children(values(array("IntArray", 250)).getValue("a")))
    assertEquals(listOf("length = 101", "[0..99]", "[100..100]"), children(values(array("IntArray", 101)).getValue("a")))
    // 100 elements are not folded: the length plus 100 elements gives 101 children.
    assertEquals(101, children(values(array("IntArray", 100)).getValue("a")).size)
    val p = values("""
      p: (ref ${'$'}Point)
        ${'$'}vtable: i32 = 0
        ${'$'}rtti: i32 = 0
        ${'$'}x: i32 = 1
    """).getValue("p")
    // The service fields $vtable and $rtti are hidden, and $x is shown as x.
    assertEquals(listOf("x = 1"), children(p))
    val m = values("""
      m: (ref ${'$'}kotlin.collections.HashMap)
        ${'$'}_size: i32 = 1
        ${'$'}keysArray: (ref ${'$'}kotlin.Array)
          ${'$'}storage: (ref ${'$'}s)
            0: i32 = 3
        ${'$'}valuesArray: (ref ${'$'}kotlin.Array)
          ${'$'}storage: (ref ${'$'}s)
            0: i32 = 9
    """).getValue("m")
    assertEquals("{HashMap} 1 value", header(m))
    // Each entry is shown as index = key => value, taken from the keys and values arrays at the
    // same position.
    assertEquals(listOf("size = 1", "0 = 3 => 9"), children(m))
    val empty = values("""
      e: (ref ${'$'}kotlin.collections.HashMap)
        ${'$'}keysArray: (ref ${'$'}kotlin.Array)
          ${'$'}storage: (ref ${'$'}s)
            0: (ref null ${'$'}kotlin.Any) = null
        ${'$'}valuesArray: (ref null ${'$'}kotlin.Array) = null
        ${'$'}_size: i32 = 0
    """).getValue("e")
    // A size of 0 gives the plural form, and the null values array leaves only the size child.
    assertEquals("{HashMap} 0 values", header(empty))
    assertEquals(listOf("size = 0"), children(empty))
  }
}
