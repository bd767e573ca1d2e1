// Stand-in for the IDE's duplicates engine: what a language tells it about its light syntax tree
// (which elements to index, which nodes are noise, which tokens are anonymized, how much each
// weighs) under the user's index settings.
package com.jetbrains.clones.languagescope.common

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class IndexConfiguration(
  val anonymizeFunctions: Boolean = true,
  val anonymizeIdentifiers: Boolean = true,
  val anonymizeLiterals: Boolean = true,
)

abstract class CommonDuplicateScope {
  var indexConfiguration = IndexConfiguration()

  abstract val languageName: String

  abstract fun acceptsFile(project: Project, file: VirtualFile): Boolean
  abstract fun findIndexedElements(ast: LighterAST): List<LighterASTNode>
  abstract fun isNoise(ast: LighterAST, node: LighterASTNode): Boolean
  abstract fun isAnonymized(ast: LighterAST, node: LighterASTTokenNode): Boolean
  abstract fun shouldAnalyzeChildSubsequences(ast: LighterAST, parent: LighterASTNode): Boolean
  abstract fun isIgnoredAsDuplicate(ast: LighterAST, node: LighterASTNode): Boolean
  abstract fun weightOf(ast: LighterAST, node: LighterASTNode): Int
}
