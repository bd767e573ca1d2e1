// Stand-in for the Analysis API's marker of symbols that hold member declarations.
package org.jetbrains.kotlin.analysis.api.symbols.markers

import org.jetbrains.kotlin.analysis.api.symbols.KaScope

interface KaDeclarationContainerSymbol {
  val memberScope: KaScope
}
