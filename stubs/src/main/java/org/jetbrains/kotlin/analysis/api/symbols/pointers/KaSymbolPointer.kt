// Stand-in for the Analysis API's symbol pointers: a symbol kept across analysis sessions.
package org.jetbrains.kotlin.analysis.api.symbols.pointers

import org.jetbrains.kotlin.analysis.api.symbols.KaDeclarationSymbol

class KaSymbolPointer<out S : KaDeclarationSymbol>(private val symbol: S) {
  fun restore(): S? = symbol.takeIf { it.psi?.isValid != false }
}
