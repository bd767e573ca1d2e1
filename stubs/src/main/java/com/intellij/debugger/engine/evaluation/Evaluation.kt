// Stand-in for the IDE's debugger evaluation: expressions with imports, code fragments made from
// them, the evaluation context of a stopped frame, and the error for code that does not compile.
package com.intellij.debugger.engine.evaluation

import com.intellij.debugger.engine.StackFrameProxyImpl
import com.intellij.debugger.engine.SuspendContextImpl
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.psi.LeafPsiElement
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.xdebugger.breakpoints.XExpression
import org.jetbrains.kotlin.psi.KtBlockCodeFragment

enum class CodeFragmentKind { EXPRESSION }

interface TextWithImports {
  val text: String
  val imports: String
  val fileType: FileType?
}

class TextWithImportsImpl(
  kind: CodeFragmentKind,
  override val text: String,
  override val imports: String = "",
  override val fileType: FileType? = null,
) : TextWithImports {
  override fun toString() = text

  companion object {
    @JvmStatic
    fun fromXExpression(expression: XExpression?): TextWithImportsImpl? =
      expression?.let { TextWithImportsImpl(CodeFragmentKind.EXPRESSION, it.expression, it.customInfo.orEmpty()) }
  }
}

/** Makes the code fragment for a text, in the context of a code element. */
open class CodeFragmentFactory {
  open fun createPresentationPsiCodeFragment(item: TextWithImports, context: PsiElement?, project: Project): PsiElement =
    KtBlockCodeFragment(project, "fragment.kt", context).apply {
      add(LeafPsiElement(IElementType("IMPORTS"), item.imports))
      add(LeafPsiElement(IElementType("BLOCK"), item.text))
    }
}

interface EvaluationContext

class EvaluationContextImpl(val suspendContext: SuspendContextImpl, val frameProxy: StackFrameProxyImpl?) : EvaluationContext

class IncorrectCodeFragmentException(message: String) : Exception(message)
