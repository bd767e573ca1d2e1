// Stand-in for the Kotlin plugin's syntax tree classes: each finds its parts among its children.
package org.jetbrains.kotlin.psi

import com.intellij.openapi.project.Project
import com.intellij.psi.LeafPsiElement
import com.intellij.psi.PsiCodeFragment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.tree.IElementType
import org.jetbrains.kotlin.lexer.KtTokens

private inline fun <reified T> PsiElement.childrenOf(): List<T> = children.filterIsInstance<T>()

private fun PsiElement.leaf(type: IElementType) = children.firstOrNull { it is LeafPsiElement && it.tokenType == type }

open class KtFile(project: Project, name: String) : PsiFile(project, name)

/**
 * The context argument is dropped here, while the real code fragment keeps it as the element its
 * code is resolved against.
 */
class KtBlockCodeFragment(project: Project, name: String, context: PsiElement?) : KtFile(project, name), PsiCodeFragment

open class KtElement : PsiElement()

open class KtExpression : KtElement()

open class KtDeclaration : KtExpression()

interface KtDeclarationWithReturnType

class KtModifierList : KtElement()

class KtNamedFunction : KtDeclaration(), KtDeclarationWithReturnType {
  fun hasModifier(token: IElementType) = childrenOf<KtModifierList>().any { it.leaf(token) != null }

  val name: String? get() = leaf(KtTokens.IDENTIFIER)?.text
}

class KtProperty : KtDeclaration(), KtDeclarationWithReturnType {
  val identifyingElement: PsiElement? get() = leaf(KtTokens.IDENTIFIER)
}

class KtClass : KtDeclaration() {
  val name: String? get() = leaf(KtTokens.IDENTIFIER)?.text
}

class KtTypeReference : KtElement()

class KtBlockExpression : KtExpression() {
  val statements: List<KtExpression> get() = childrenOf()

  val rBrace: PsiElement? get() = leaf(KtTokens.RBRACE)
}

class KtValueArgument : KtElement() {
  fun getArgumentExpression(): KtExpression? = childrenOf<KtExpression>().firstOrNull()
}

class KtValueArgumentList : KtElement()

class KtCallExpression : KtExpression() {
  val calleeExpression: KtExpression? get() = childrenOf<KtExpression>().firstOrNull()

  /**
   * Only arguments inside the parentheses count here, while the real call expression also returns
   * trailing lambda arguments written after them.
   */
  val valueArguments: List<KtValueArgument> get() = childrenOf<KtValueArgumentList>().flatMap { it.childrenOf<KtValueArgument>() }

  override fun accept(visitor: PsiElementVisitor) = if (visitor is KtVisitorVoid) visitor.visitCallExpression(this) else super.accept(visitor)
}

open class KtQualifiedExpression : KtExpression() {
  val selectorExpression: KtExpression? get() = childrenOf<KtExpression>().getOrNull(1)
}

class KtDotQualifiedExpression : KtQualifiedExpression()

class KtNameReferenceExpression : KtExpression()

class KtOperationReferenceExpression : KtExpression()

class KtBinaryExpression : KtExpression()

class KtConstantExpression : KtExpression()

class KtCallableReferenceExpression : KtExpression()

class KtReturnExpression : KtExpression()

class KtLabeledExpression : KtExpression()

open class KtLoopExpression : KtExpression()

class KtForExpression : KtLoopExpression()

open class KtVisitorVoid : PsiElementVisitor() {
  open fun visitCallExpression(expression: KtCallExpression) = visitElement(expression)
}

fun callExpressionVisitor(block: (KtCallExpression) -> Unit) = object : KtVisitorVoid() {
  override fun visitCallExpression(expression: KtCallExpression) = block(expression)
}

class KtPsiFactory(private val project: Project) {
  fun createNewLine(): PsiElement = PsiWhiteSpace("\n")
}
