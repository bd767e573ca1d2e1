// Stand-in for the Analysis API's resolved calls.
package org.jetbrains.kotlin.analysis.api.resolution

import org.jetbrains.kotlin.analysis.api.symbols.KaFunctionSymbol

open class KaCallInfo

/**
 * This holds only the target symbol. The library's call also maps arguments.
 */
class KaFunctionCall(internal val target: KaFunctionSymbol) : KaCallInfo()

fun KaCallInfo.singleFunctionCallOrNull(): KaFunctionCall? = this as? KaFunctionCall

val KaFunctionCall.symbol: KaFunctionSymbol get() = target
