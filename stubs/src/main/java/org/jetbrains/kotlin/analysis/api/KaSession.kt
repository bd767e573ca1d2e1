// Stand-in for the Kotlin Analysis API. The syntax tree carries what analysis would find: the
// builder of the tree puts on a node the function a call resolves to (RESOLVED_CALL), the JVM
// class a declaration compiles into (JVM_CLASS) and a declaration's type (DECLARED_TYPE). Class
// types resolve to the classes declared in the same file, else to library classes; a declaration
// without a type has none.
package org.jetbrains.kotlin.analysis.api

import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.kotlin.analysis.api.resolution.KaCallInfo
import org.jetbrains.kotlin.analysis.api.resolution.KaFunctionCall
import org.jetbrains.kotlin.analysis.api.symbols.KaClassSymbol
import org.jetbrains.kotlin.analysis.api.symbols.KaDeclarationSymbol
import org.jetbrains.kotlin.analysis.api.symbols.KaFunctionSymbol
import org.jetbrains.kotlin.analysis.api.symbols.pointers.KaSymbolPointer
import org.jetbrains.kotlin.analysis.api.types.KaType
import org.jetbrains.kotlin.name.CallableId
import org.jetbrains.kotlin.name.FqName
import org.jetbrains.kotlin.name.Name
import org.jetbrains.kotlin.psi.KtClass
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtDeclarationWithReturnType
import org.jetbrains.kotlin.psi.KtElement
import org.jetbrains.kotlin.psi.KtNamedFunction

@JvmField val RESOLVED_CALL: Key<String> = Key.create("resolve")
@JvmField val JVM_CLASS: Key<String> = Key.create("jvmClass")
@JvmField val DECLARED_TYPE: Key<String> = Key.create("type")

class KaSession(useSiteElement: PsiElement) {
  val KtDeclarationWithReturnType.returnType: KaType
    get() = (this as PsiElement).let { KaType(it.getUserData(DECLARED_TYPE) ?: "", it) }

  val KtDeclaration.symbol: KaDeclarationSymbol
    get() = if (this is KtNamedFunction) KaFunctionSymbol(name, null, this) else KaDeclarationSymbol(this)

  /** The call as the tree says it resolves: `package.name`, or null when unresolved. */
  fun KtElement.resolveToCall(): KaCallInfo? {
    val target = getUserData(RESOLVED_CALL) ?: return null
    val id = CallableId(FqName(target.substringBeforeLast('.', "")), Name.identifier(target.substringAfterLast('.')))
    return KaFunctionCall(KaFunctionSymbol(id.callableName.identifier, id, null))
  }

  fun <S : KaDeclarationSymbol> KaSymbolPointer<S>.restoreSymbol(): S? = restore()
}

inline fun <R> analyze(useSiteElement: KtElement, action: KaSession.() -> R): R = KaSession(useSiteElement).action()

/** The JVM class name the tree gives the declaration or its nearest enclosing declaration. */
fun jvmClassOf(element: PsiElement): String? =
  PsiTreeUtil.getNonStrictParentOfType(element, KtDeclaration::class.java)?.let { it.getUserData(JVM_CLASS) ?: jvmClassOf(it.parent ?: return null) }

/**
 * The class a type name names: the one declared in the file of the use site, else a library class
 * when the name has a package; none for a name without a package that the file does not declare
 * (a type parameter, a function type).
 */
fun findClass(typeName: String, context: PsiElement): KaClassSymbol? {
  val name = typeName.substringAfterLast('.')
  if (name.isEmpty()) return null
  fun find(element: PsiElement): KtClass? =
    (element as? KtClass)?.takeIf { it.name == name } ?: element.children.firstNotNullOfOrNull(::find)
  val declaration = context.containingFile?.let(::find)
  return if (declaration != null || '.' in typeName) KaClassSymbol(name, declaration) else null
}
