// Stand-in for the Kotlin plugin's debugger core: the JVM class and method a declaration compiles
// into (the tree carries the class; a function's method has its name), and the context tuner.
package org.jetbrains.kotlin.idea.debugger.core

import com.intellij.psi.PsiElement
import org.jetbrains.kotlin.analysis.api.jvmClassOf
import org.jetbrains.kotlin.analysis.api.symbols.KaDeclarationSymbol
import org.jetbrains.kotlin.analysis.api.symbols.KaFunctionSymbol
import org.jetbrains.kotlin.psi.KtElement

fun getClassName(element: KtElement): String? = jvmClassOf(element)

fun methodName(symbol: KaDeclarationSymbol): String? = (symbol as? KaFunctionSymbol)?.name

/** Picks the element a code fragment is compiled against; here the element at the position itself. */
class CodeFragmentContextTuner {
  fun tuneContextElement(element: PsiElement?): PsiElement? = element

  companion object {
    private val instance = CodeFragmentContextTuner()

    @JvmStatic
    fun getInstance() = instance
  }
}
