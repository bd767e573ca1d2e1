// Stand-in for the Kotlin plugin's compiled code fragments: the classes, the values the entry
// method takes from the stopped frame, and its signature.
package org.jetbrains.kotlin.idea.debugger.evaluate.compilation

import org.jetbrains.kotlin.idea.debugger.evaluate.classLoading.ClassToLoad

interface CodeFragmentParameter {
  enum class Kind { ORDINARY, DISPATCH_RECEIVER }

  val kind: Kind
  val name: String

  data class Dumb(override val kind: Kind, override val name: String) : CodeFragmentParameter
}

class MethodSignature(val parameterTypes: List<String>, returnType: String)

class CompiledCodeFragmentData(val classes: List<ClassToLoad>, val parameters: List<CodeFragmentParameter>, val mainMethodSignature: MethodSignature)
