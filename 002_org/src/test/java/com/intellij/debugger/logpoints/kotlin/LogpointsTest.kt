/*
 * Checks Kotlin logpoint support on a file parsed from the Main.kt.outline resource. The command
 * provider offers candidate expressions at caret offsets. The inspection reports println calls,
 * and its single fix records a logpoint in the shared LOGPOINTS list and rewrites the file text.
 */
package com.intellij.debugger.logpoints.kotlin

import com.intellij.codeInsight.completion.command.CommandCompletionProviderContext
import com.intellij.codeInsight.completion.command.getCommandContext
import com.intellij.debugger.logpoints.backend.inspection.LOGPOINTS
import com.intellij.debugger.logpoints.kotlin.inspection.KotlinPrintToLogpointInspection
import com.intellij.lang.Outline
import com.intellij.openapi.project.Project
import org.jetbrains.kotlin.idea.base.facet.platform.PLATFORM
import org.jetbrains.kotlin.psi.KtBlockCodeFragment
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class LogpointsTest {
  private val project = Project("p", "/w")
  private val file = Outline.parseKotlinFile(project, javaClass.getResource("/Main.kt.outline")!!.readText())
  private val provider = KotlinAddLogpointCommandProviderImpl()

  /**
   * Each candidate is reduced to its source text so that lists can be compared.
   */
  private fun candidates(offset: Int) = provider.getCommandElements(file, offset).map { it.text }

  @Test
  fun `offers the expressions ending at the caret, innermost first, qualified ones whole`() {
    // At offset 49 two expressions end there, and the innermost, 1, comes before x + 1.
    assertEquals(listOf("1", "x + 1"), candidates(49))
    assertEquals(listOf("println(x + 1)"), candidates(50))
    // A qualified expression is offered whole up to the caret: offset 74 gives a.b.c, while 72
    // stops at a.b.
    assertEquals(listOf("a.b.c"), candidates(74))
    assertEquals(listOf("a.b"), candidates(72))
    // At offsets 27 and 20 there is no candidate at all.
    assertEquals(emptyList<String>(), candidates(27))
    assertEquals(emptyList<String>(), candidates(20))
    // The command position is invalid at offset 47 but valid at 49.
    assertTrue(provider.isInvalidCommandPosition(CommandCompletionProviderContext(file, 47), getCommandContext(47, file)!!))
    assertFalse(provider.isInvalidCommandPosition(CommandCompletionProviderContext(file, 49), getCommandContext(49, file)!!))
  }

  @Test
  fun `reports kotlin io println calls with arguments that have a next line, only in JVM files`() {
    val inspection = KotlinPrintToLogpointInspection()
    val problems = inspection.inspect(file)
    // The reported element sits inside the call, so its parent's text is compared.
    assertEquals(listOf("println(x + 1)", "println(2)"), problems.map { it.element.parent.text })
    assertEquals("Print statement can be replaced with a logpoint", problems[0].descriptionTemplate)
    assertEquals("Replace with logpoint", problems[0].fixes.single().familyName)
    // Once the file is marked as Native, the same file gives no problems.
    file.putUserData(PLATFORM, "Native")
    assertEquals(emptyList<Any>(), inspection.inspect(file))
    // A block code fragment is excluded from the inspection altogether.
    assertFalse(inspection.isAvailableForFile(KtBlockCodeFragment(project, "f.kt", null)))
  }

  @Test
  fun `the fix logs the printed text on the next line, deletes the print and splits same-line statements`() {
    val problem = KotlinPrintToLogpointInspection().inspect(file).first()
    // LOGPOINTS is shared, so it is cleared before the fix runs.
    LOGPOINTS.clear()
    problem.fixes.single().applyFix(project, problem.element)
    assertEquals(listOf("line 4: x + 1 (at KtCallExpression)"), LOGPOINTS)
    // The print is gone, leaving its whitespace, and foo() and bar() end up on separate lines.
    assertTrue(file.text.startsWith("fun main() {\n    val x: Int = 1\n     \nfoo() \nbar()\n    a.b.c\n}"), file.text)
  }
}
