// Stand-in for the IDE's light syntax tree: nodes with a type and a text range, tokens with their
// text, and the parent and children of each node.
package com.intellij.lang

import com.intellij.psi.tree.IElementType

open class LighterASTNode(val tokenType: IElementType, val startOffset: Int, val endOffset: Int) {
  override fun toString() = tokenType.toString()
}

class LighterASTTokenNode(tokenType: IElementType, startOffset: Int, val text: String) :
  LighterASTNode(tokenType, startOffset, startOffset + text.length) {
  override fun toString() = "$tokenType '${text.replace("\n", "\\n")}'"
}

class LighterAST(val root: LighterASTNode) {
  private val parents = HashMap<LighterASTNode, LighterASTNode>()
  private val children = HashMap<LighterASTNode, MutableList<LighterASTNode>>()

  /** Appends a child to a node; the tree is built from the root down. */
  fun addChild(parent: LighterASTNode, child: LighterASTNode) {
    parents[child] = parent
    children.getOrPut(parent) { mutableListOf() } += child
  }

  fun getParent(node: LighterASTNode): LighterASTNode? = parents[node]

  fun getChildren(node: LighterASTNode): List<LighterASTNode> = children[node].orEmpty()
}
