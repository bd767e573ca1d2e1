package com.intellij.debugger.logpoints.kotlin

import com.intellij.codeInsight.completion.command.CommandCompletionProviderContext
import com.intellij.codeInsight.completion.command.getCommandContext
import com.intellij.debugger.logpoints.backend.inspection.LOGPOINTS
import com.intellij.debugger.logpoints.kotlin.inspection.KotlinNextExecutableLineHooksProvider
import com.intellij.debugger.logpoints.kotlin.inspection.KotlinPrintToLogpointInspection
import com.intellij.lang.Outline
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import org.jetbrains.kotlin.idea.base.facet.platform.PLATFORM
import org.jetbrains.kotlin.psi.KtBlockCodeFragment
import org.jetbrains.kotlin.psi.KtCallExpression
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class LogpointsTest {
  private val project = Project("p", "/w")
  private val file = Outline.parseKotlinFile(project, javaClass.getResource("/Main.kt.outline")!!.readText())
  private val provider = KotlinAddLogpointCommandProviderImpl()
  private val hooks = KotlinNextExecutableLineHooksProvider()

  private fun elements(element: PsiElement = file): List<PsiElement> = listOf(element) + element.children.flatMap(::elements)

  private fun candidates(offset: Int) = provider.getCommandElements(file, offset).map { it.text }

  @Test
  fun `offers the expressions ending at the caret, innermost first, qualified ones whole`() {
    assertEquals(listOf("1", "x + 1"), candidates(49))
    assertEquals(listOf("println(x + 1)"), candidates(50))
    assertEquals(listOf("a.b.c"), candidates(74))
    assertEquals(listOf("a.b"), candidates(72))
    assertEquals(emptyList<String>(), candidates(27))
    assertEquals(emptyList<String>(), candidates(20))
    assertTrue(provider.isInvalidCommandPosition(CommandCompletionProviderContext(file, 47), getCommandContext(47, file)!!))
    assertFalse(provider.isInvalidCommandPosition(CommandCompletionProviderContext(file, 49), getCommandContext(49, file)!!))
  }

  @Test
  fun `reports kotlin io println calls with arguments that have a next line, only in JVM files`() {
    val inspection = KotlinPrintToLogpointInspection()
    val problems = inspection.inspect(file)
    assertEquals(listOf("println(x + 1)", "println(2)"), problems.map { it.element.parent.text })
    assertEquals("Print statement can be replaced with a logpoint", problems[0].descriptionTemplate)
    assertEquals("Replace with logpoint", problems[0].fixes.single().familyName)
    file.putUserData(PLATFORM, "Native")
    assertEquals(emptyList<Any>(), inspection.inspect(file))
    assertFalse(inspection.isAvailableForFile(KtBlockCodeFragment(project, "f.kt", null)))
  }

  @Test
  fun `the fix logs the printed text on the next line, deletes the print and splits same-line statements`() {
    val problem = KotlinPrintToLogpointInspection().inspect(file).first()
    LOGPOINTS.clear()
    problem.fixes.single().applyFix(project, problem.element)
    assertEquals(listOf("line 3: x + 1 (at KtCallExpression)"), LOGPOINTS)
    assertTrue(file.text.startsWith("fun main() {\n    val x: Int = 1\n     \nfoo() \nbar()\n    a.b.c\n}"), file.text)
  }

  @Test
  fun `hooks find statements, blocks with one statement, the text to log and where to stop`() {
    val calls = elements().filterIsInstance<KtCallExpression>()
    val twice = calls.single { it.text == "println(2)" }
    assertSame(twice, hooks.getContainingStatement(twice.calleeExpression!!))
    assertNull(hooks.getContainingStatement(calls.single { it.text == "println(1)" }.calleeExpression!!))
    assertTrue(hooks.isTheOnlyStatementInBlock(twice))
    assertFalse(hooks.isTheOnlyStatementInBlock(calls.first()))
    assertEquals("x + 1", hooks.getExpressionTextToLog(calls.first().calleeExpression!!))
    assertEquals("", hooks.getExpressionTextToLog(file))
    assertTrue(hooks.shouldStopLooking(elements().single { it is org.jetbrains.kotlin.psi.KtForExpression }))
    assertTrue(hooks.canPutAt(twice, 5))
    assertEquals("}", hooks.getInnermostEnclosingBlockRBrace(twice)!!.text)
  }
}
