// Stand-in for the IDE's duplicates engine helpers over light syntax trees.
package com.jetbrains.clones.core

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode

/** The outermost descendants of [node] that match; the search does not go below a match. */
fun LighterAST.findFirstChildren(node: LighterASTNode, predicate: (LighterASTNode) -> Boolean): List<LighterASTNode> =
  getChildren(node).flatMap { if (predicate(it)) listOf(it) else findFirstChildren(it, predicate) }
