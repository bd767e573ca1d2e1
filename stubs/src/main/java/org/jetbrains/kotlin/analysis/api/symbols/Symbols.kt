// Stand-in for the Analysis API's symbols: declarations, functions, classes and their members.
package org.jetbrains.kotlin.analysis.api.symbols

import org.jetbrains.kotlin.analysis.api.symbols.markers.KaDeclarationContainerSymbol
import org.jetbrains.kotlin.analysis.api.symbols.pointers.KaSymbolPointer
import org.jetbrains.kotlin.analysis.api.types.KaType
import org.jetbrains.kotlin.name.CallableId
import org.jetbrains.kotlin.name.Name
import org.jetbrains.kotlin.psi.KtClass
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtProperty
import org.jetbrains.kotlin.analysis.api.DECLARED_TYPE

open class KaDeclarationSymbol(val psi: KtDeclaration?) {
  fun createPointer(): KaSymbolPointer<KaDeclarationSymbol> = KaSymbolPointer(this)
}

class KaFunctionSymbol(val name: String?, val callableId: CallableId?, psi: KtDeclaration?) : KaDeclarationSymbol(psi)

class KaPropertySymbol(psi: KtProperty) : KaDeclarationSymbol(psi) {
  /**
   * With no type on the tree, the text is empty. The library infers a type instead.
   */
  val returnType: KaType get() = KaType(psi!!.getUserData(DECLARED_TYPE) ?: "", psi)
}

/** A class; one declared in the analysed file knows its members, a library class shows none. */
class KaClassSymbol(val name: String, val declaration: KtClass?) : KaDeclarationSymbol(declaration), KaDeclarationContainerSymbol {
  override val memberScope = KaScope(this)
}

class KaScope(private val owner: KaClassSymbol) {
  /**
   * Only KtProperty nodes directly under the class are returned. The library's scope also gives
   * functions and inherited members.
   */
  fun callables(name: Name): Sequence<KaPropertySymbol> =
    owner.declaration?.children.orEmpty().asSequence().filterIsInstance<KtProperty>()
      .filter { it.identifyingElement?.text == name.identifier }.map { KaPropertySymbol(it) }
}
