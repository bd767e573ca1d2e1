// Stand-in for the Kotlin compiler's Kotlin/Native arguments and their parser: the one switch the
// plugin reads, and the arguments the parser could not take.
package org.jetbrains.kotlin.cli.common.arguments

class ArgumentParseErrors {
  val unknownArgs = mutableListOf<String>()
  val argumentsWithoutValue = mutableListOf<String>()
}

class K2NativeCompilerArguments {
  var noObjcGenerics = false
  var errors: ArgumentParseErrors? = null
}

fun parseCommandLineArguments(args: List<String>, result: K2NativeCompilerArguments) {
  val errors = result.errors ?: ArgumentParseErrors().also { result.errors = it }
  for (arg in args) {
    when {
      arg == "-Xno-objc-generics" -> result.noObjcGenerics = true
      arg.startsWith("-Xno-objc-generics=") -> errors.argumentsWithoutValue += arg
      arg.startsWith("-") -> errors.unknownArgs += arg
      else -> errors.argumentsWithoutValue += arg
    }
  }
}

/** The parse errors as messages, or null when there are none. */
fun validateArgumentsAllErrors(errors: ArgumentParseErrors): List<String>? =
  (errors.unknownArgs.map { "Invalid argument: $it" } + errors.argumentsWithoutValue.map { "Unexpected argument: $it" })
    .takeIf { it.isNotEmpty() }
