/*
 * Checks a Kotlin duplicate-detection scope over a light syntax tree parsed from the
 * Duplicates.outline resource. It covers which elements get indexed and which files are accepted.
 * It covers how anonymization follows the IndexConfiguration flags, and which tokens are noise. It
 * also covers node weights, and which nodes are ignored as duplicates while still having their
 * child subsequences analyzed.
 */
package org.jetbrains.kotlin.idea.ultimate.duplicates

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.lang.Outline
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.clones.languagescope.common.IndexConfiguration
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class KotlinDuplicateScopeTest {
  private val scope = KotlinDuplicateScope()
  private val ast = Outline.parseLighterAst(javaClass.getResource("/Duplicates.outline")!!.readText())

  /**
   * Flattens the tree in pre-order, root first, then each child's subtree in order.
   */
  private fun nodes(node: LighterASTNode = ast.root): List<LighterASTNode> = listOf(node) + ast.getChildren(node).flatMap(::nodes)

  /**
   * Takes the first token with this text, and when parentType is given, the first whose parent
   * prints as that type; this picks the p of the PROPERTY.
   */
  private fun token(text: String, parentType: String? = null) = nodes().filterIsInstance<LighterASTTokenNode>()
    .first { it.text == text && (parentType == null || ast.getParent(it).toString() == parentType) }

  @Test
  fun `indexes expression bodies and blocks, leaving equals out, in files under the project's sources`() {
    // One expression body and one block are indexed, with their offsets in the outline text.
    assertEquals(listOf("CALL_EXPRESSION 13..23", "BLOCK 58..97"), scope.findIndexedElements(ast).map { "$it ${it.startOffset}..${it.endOffset}" })
    val project = Project("p", "/w")
    val module = ModuleManager.getInstance(project).newModule(project, "main")
    ModuleRootManager.getInstance(module).addSourceRoot(VirtualFile("/w/src"), false)
    // Only files under a source root of a project module are accepted, so /w/build is rejected.
    assertTrue(scope.acceptsFile(project, VirtualFile("/w/src/a/Main.kt")))
    assertFalse(scope.acceptsFile(project, VirtualFile("/w/build/Main.kt")))
  }

  @Test
  fun `anonymizes function names, identifiers and literals as configured, never types, keeps class names`() {
    val compute = token("compute")
    val p = token("p", "PROPERTY")
    val two = token("2")
    val type = token("_Point")
    // The function name, the property identifier and the literal are anonymized, but the type name
    // _Point is not.
    assertEquals(listOf(true, true, true, false), listOf(compute, p, two, type).map { scope.isAnonymized(ast, it) })
    // The configuration stays set on the scope, so the checks that follow run with every flag off.
    scope.indexConfiguration = IndexConfiguration(anonymizeFunctions = false, anonymizeIdentifiers = false, anonymizeLiterals = false)
    assertEquals(listOf(false, false, false, false), listOf(compute, p, two, type).map { scope.isAnonymized(ast, it) })
    assertFalse(scope.isAnonymized(ast, token("Any")))
    // Even with every flag off, = is still anonymized, while Any is not.
    assertTrue(scope.isAnonymized(ast, token("=")))
  }

  @Test
  fun `noise, weights, wrappers and child subsequences`() {
    // The last BLOCK in pre-order is the block indexed above.
    val block = nodes().last { it.tokenType.toString() == "BLOCK" }
    assertTrue(scope.isNoise(ast, token(";")) && scope.isNoise(ast, token("{")))
    assertFalse(scope.isNoise(ast, token("compute")))
    // A separate one-node tree is built by hand to check that KDoc text counts as noise.
    val kdoc = LighterAST(LighterASTNode(com.intellij.psi.tree.IElementType("KDoc"), 0, 1))
    kdoc.addChild(kdoc.root, LighterASTTokenNode(com.intellij.psi.tree.IElementType("KDOC_TEXT"), 0, "x"))
    assertTrue(scope.isNoise(kdoc, kdoc.getChildren(kdoc.root).single()))
    // The block's third child weighs 3, ( weighs 0, compute weighs 1 and the block itself weighs
    // 0.
    assertEquals(listOf(3, 0, 1, 0), listOf(ast.getChildren(block)[2], token("("), token("compute"), block).map { scope.weightOf(ast, it) })
    assertTrue(scope.isIgnoredAsDuplicate(ast, block) && scope.shouldAnalyzeChildSubsequences(ast, block))
    assertFalse(scope.isIgnoredAsDuplicate(ast, ast.getChildren(block)[2]))
  }
}
