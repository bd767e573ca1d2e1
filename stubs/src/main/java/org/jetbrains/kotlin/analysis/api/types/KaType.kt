// Stand-in for the Analysis API's types: the type as written (empty where there is none),
// resolving to a class as findClass says.
package org.jetbrains.kotlin.analysis.api.types

import com.intellij.psi.PsiElement
import org.jetbrains.kotlin.analysis.api.findClass
import org.jetbrains.kotlin.analysis.api.renderer.types.impl.KaTypeRendererForDebug
import org.jetbrains.kotlin.analysis.api.symbols.KaClassSymbol
import org.jetbrains.kotlin.types.Variance

class KaType(val text: String, val context: PsiElement) {
  /** Rendered with short names: each qualified name loses its package. */
  fun render(renderer: KaTypeRendererForDebug, position: Variance): String =
    if (renderer == KaTypeRendererForDebug.WITH_SHORT_NAMES) text.replace(Regex("""\b(?:[a-z_][\w]*\.)+(?=[A-Z])"""), "") else text
}

val KaType.symbol: KaClassSymbol? get() = findClass(text.substringBefore('<').trim(), context)
