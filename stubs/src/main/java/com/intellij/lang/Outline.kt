// Stand-in for the IDE's parsers. The host hands syntax trees to the plugin; here they come from
// an outline the user writes, in the format the README gives.
package com.intellij.lang

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.LeafPsiElement
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.tree.IElementType
import org.jetbrains.kotlin.analysis.api.DECLARED_TYPE
import org.jetbrains.kotlin.analysis.api.JVM_CLASS
import org.jetbrains.kotlin.analysis.api.RESOLVED_CALL
import org.jetbrains.kotlin.idea.base.facet.platform.PLATFORM
import org.jetbrains.kotlin.psi.KtFile

class Outline(val content: String, val children: List<Outline>, val line: Int) {
  private val tokens = TOKEN.findAll(content).toList()
  private val rest = tokens.drop(1)
  private val leafText = rest.singleOrNull()?.takeIf { it.groupValues[1].isEmpty() && it.groupValues[2].startsWith('"') }

  val type: String get() = tokens.first().value.trim()

  /** A leaf's text, null for an inner node. */
  val text: String? = leafText?.let { unquote(it.groupValues[2]) }

  val attributes: Map<String, String>
    get() = rest.filter { it.groupValues[1].isNotEmpty() }.associate { it.groupValues[1] to unquote(it.groupValues[2]) }.also {
      if (leafText == null && it.size != rest.size) throw IllegalArgumentException("line $line: expected TYPE \"text\" or TYPE key=value...")
    }

  companion object {
    private val TOKEN = Regex("""\s*(?:(\w+)=)?("(?:[^"\\]++|\\.)*+"|\S+)""")

    fun unquote(text: String): String =
      if (text.length >= 2 && text.startsWith('"') && text.endsWith('"'))
        Regex("""\\(.)""").replace(text.substring(1, text.length - 1)) { m ->
          when (val c = m.groupValues[1]) { "n" -> "\n"; "t" -> "\t"; else -> c }
        }
      else text

    /** The top-level nodes of the outline. */
    fun parse(source: String): List<Outline> {
      val lines = source.lines().withIndex()
        .filter { it.value.isNotBlank() && !it.value.trimStart().startsWith("#") }
        .map { Triple(it.index + 1, it.value.length - it.value.trimStart().length, it.value.trim()) }
      var next = 0
      fun level(indent: Int): List<Outline> {
        val nodes = mutableListOf<Outline>()
        while (next < lines.size && lines[next].second == indent) {
          val (number, _, content) = lines[next++]
          val children = if (next < lines.size && lines[next].second > indent) level(lines[next].second) else emptyList()
          nodes += Outline(content, children, number)
        }
        if (next < lines.size && lines[next].second > indent) throw IllegalArgumentException("line ${lines[next].first}: unexpected indentation")
        return nodes
      }
      return level(lines.firstOrNull()?.second ?: 0).also {
        if (next < lines.size) throw IllegalArgumentException("line ${lines[next].first}: unexpected indentation")
      }
    }

    private val KEYS: Map<String, Key<String>> = listOf(RESOLVED_CALL, JVM_CLASS, DECLARED_TYPE, PLATFORM).associateBy { it.toString() }

    /**
     * A Kotlin file from an outline whose root is `KtFile name=NAME.kt`; inner nodes are named by
     * their PSI class (`KtNamedFunction`, `KtBlockExpression`, ...), leaves by their token type
     * (`WHITE_SPACE` and `COMMENT` make whitespace and comments). The analysis stand-in reads the
     * attributes `resolve` (the function a call resolves to), `jvmClass`, `type` and `platform`.
     */
    fun parseKotlinFile(project: Project, source: String): KtFile {
      val root = parse(source).singleOrNull()?.takeIf { it.type == "KtFile" } ?: throw IllegalArgumentException("the outline must have one root, KtFile")
      val file = KtFile(project, root.attributes["name"] ?: "file.kt")
      file.virtualFile = VirtualFile(file.name)
      fun build(node: Outline): PsiElement {
        val element = when {
          node.text == null -> try {
            Class.forName("org.jetbrains.kotlin.psi.${node.type}").getDeclaredConstructor().newInstance() as PsiElement
          } catch (e: ClassNotFoundException) {
            throw IllegalArgumentException("line ${node.line}: no PSI class ${node.type}")
          }
          node.type == "WHITE_SPACE" -> PsiWhiteSpace(node.text)
          node.type.endsWith("COMMENT") -> PsiComment(node.text)
          else -> LeafPsiElement(IElementType(node.type), node.text)
        }
        node.attributes.forEach { (key, value) -> KEYS[key]?.let { element.putUserData(it, value) } }
        node.children.forEach { element.add(build(it)) }
        return element
      }
      root.attributes.forEach { (key, value) -> KEYS[key]?.let { file.putUserData(it, value) } }
      root.children.forEach { file.add(build(it)) }
      PsiManager.getInstance(project).register(file)
      return file
    }

    /** A light tree from an outline with one root; node and token types are named as the parser names them (`FUN`, `IDENTIFIER`, ...). */
    fun parseLighterAst(source: String): LighterAST {
      val root = parse(source).singleOrNull() ?: throw IllegalArgumentException("the outline must have one root")
      fun length(node: Outline): Int = node.text?.length ?: node.children.sumOf(::length)
      val ast = LighterAST(LighterASTNode(IElementType(root.type), 0, length(root)))
      fun addChildren(parent: LighterASTNode, node: Outline) {
        var offset = parent.startOffset
        for (child in node.children) {
          val type = IElementType(child.type)
          val built = if (child.text != null) LighterASTTokenNode(type, offset, child.text) else LighterASTNode(type, offset, offset + length(child))
          ast.addChild(parent, built)
          addChildren(built, child)
          offset = built.endOffset
        }
      }
      addChildren(ast.root, root)
      return ast
    }
  }
}
