// Stand-in for the Kotlin plugin's fragment compiler. It checks the brackets, finds the frame's
// variables the fragment uses (`this` as the dispatch receiver; a variable the fragment assigns
// goes in a Ref box), and emits the main class with the entry method, plus a class for each local
// function. The class bytes are the generated source.
package org.jetbrains.kotlin.idea.debugger.evaluate

import com.intellij.debugger.SourcePosition
import com.intellij.debugger.engine.evaluation.IncorrectCodeFragmentException
import com.intellij.openapi.util.Key
import org.jetbrains.kotlin.idea.debugger.base.util.evaluate.ExecutionContext
import org.jetbrains.kotlin.idea.debugger.evaluate.classLoading.ClassToLoad
import org.jetbrains.kotlin.idea.debugger.evaluate.compilation.CodeFragmentParameter
import org.jetbrains.kotlin.idea.debugger.evaluate.compilation.CodeFragmentParameter.Kind
import org.jetbrains.kotlin.idea.debugger.evaluate.compilation.CompiledCodeFragmentData
import org.jetbrains.kotlin.idea.debugger.evaluate.compilation.MethodSignature
import org.jetbrains.kotlin.psi.KtBlockCodeFragment

/** The class and function names the fragment compiles into. */
@JvmField val KOTLIN_CODE_FRAGMENT_CLASS_AND_FUNCTION_NAMES: Key<Pair<String, String>> = Key.create("fragment.names")

class KotlinEvaluator(private val fragment: KtBlockCodeFragment, position: SourcePosition?) {
  fun compileCodeFragment(context: ExecutionContext): CompiledCodeFragmentData {
    val text = fragment.children.last().text
    // A string literal is blanked, but its templates stay: "a=$a ${b + 1}" reads as "" (a) (b + 1).
    val template = Regex("\\\\.|\\$\\{([^}]*)}|\\$([A-Za-z_]\\w*)")
    val code = text.replace(Regex("\"(\\\\.|[^\"\\\\])*\"")) { literal ->
      "\"\"" + template.findAll(literal.value).joinToString("") { m -> (m.groupValues[1] + m.groupValues[2]).let { if (it.isEmpty()) "" else " ($it)" } }
    }
    var depth = 0
    for (c in code) {
      depth += when (c) { '(', '{', '[' -> 1; ')', '}', ']' -> -1; else -> 0 }
      if (depth < 0) break
    }
    if (depth != 0 || code.isBlank()) throw IncorrectCodeFragmentException("Cannot compile: $text")

    val (className, functionName) = KOTLIN_CODE_FRAGMENT_CLASS_AND_FUNCTION_NAMES.get(fragment) ?: ("Generated_for_debugger_class" to "generated_for_debugger_fun")
    val used = Regex("(?<![.\\w])[A-Za-z_]\\w*").findAll(code).map { it.value }.distinct()
    val variables = context.frameProxy.visibleVariables
    val parameters = mutableListOf<CodeFragmentParameter>()
    val types = mutableListOf<String>()
    for (name in used.filter { it in variables }) {
      parameters += CodeFragmentParameter.Dumb(if (name == "this") Kind.DISPATCH_RECEIVER else Kind.ORDINARY, name)
      val assigned = Regex("(?<![.\\w])$name\\s*(=(?!=)|\\+\\+|--|[-+*/]=)").containsMatchIn(code)
      types += if (assigned) "kotlin.jvm.internal.Ref\$ObjectRef" else variables.getValue(name)
    }
    val source = "fun $functionName(${parameters.joinToString { it.name }}) {\n$text\n}"
    val localClasses = Regex("\\bfun\\s+(\\w+)").findAll(code).map { ClassToLoad("$className\$${it.groupValues[1]}", "$className\$${it.groupValues[1]}.class", it.value.toByteArray()) }
    val classes = listOf(ClassToLoad(className, "$className.class", source.toByteArray())) + localClasses
    return CompiledCodeFragmentData(classes, parameters, MethodSignature(types, "java.lang.Object"))
  }
}
