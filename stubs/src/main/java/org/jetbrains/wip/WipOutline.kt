// Stand-in for the browser's debugger protocol: reads the Wasm values a paused page reports from
// an outline in the format the README gives under `wasm-values`. Each Wasm value is a remote
// object of subtype wasmvalue with the properties `type` and `value`.
package org.jetbrains.wip

import com.intellij.lang.Outline
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.VariableImpl
import org.jetbrains.debugger.values.PrimitiveValue
import org.jetbrains.debugger.values.Value
import org.jetbrains.debugger.values.ValueType
import org.jetbrains.wip.protocol.runtime.RemoteObjectValue

object WipOutline {
  private val LINE = Regex("""(\S+):\s*(.*?)(?:\s*=\s*(.+))?""")

  fun parse(source: String): List<Variable> {
    fun variable(node: Outline): Variable {
      val match = LINE.matchEntire(node.content) ?: throw IllegalArgumentException("line ${node.line}: expected NAME: TYPE [= VALUE]")
      val (name, type, primitive) = match.destructured
      val value: Value = if (primitive.isNotEmpty()) primitive(primitive) else {
        val properties = node.children.map(::variable)
        val isArray = properties.isNotEmpty() && properties.all { it.name.toIntOrNull() != null }
        WipObject(
          if (isArray) ValueType.ARRAY else ValueType.OBJECT, if (isArray) RemoteObjectValue.Subtype.ARRAY else null, null, type,
          if (isArray) properties + VariableImpl("length", PrimitiveValue(ValueType.NUMBER, properties.size.toString())) else properties,
        )
      }
      val wasm = WipObject(ValueType.OBJECT, RemoteObjectValue.Subtype.WASMVALUE, null, type,
        listOf(VariableImpl("type", PrimitiveValue(ValueType.STRING, type)), VariableImpl("value", value)))
      return VariableImpl(name, wasm)
    }
    return Outline.parse(source).map(::variable)
  }

  private fun primitive(text: String): PrimitiveValue = when {
    text == "null" -> PrimitiveValue(ValueType.NULL, "null")
    text == "true" || text == "false" -> PrimitiveValue(ValueType.BOOLEAN, text)
    text.startsWith('"') -> PrimitiveValue(ValueType.STRING, Outline.unquote(text))
    text.toDoubleOrNull() != null -> PrimitiveValue(ValueType.NUMBER, text)
    else -> throw IllegalArgumentException("not a number, string, boolean or null: $text")
  }
}
