// Stand-in for the Kotlin compiler's names: simple names, package names and callable ids.
package org.jetbrains.kotlin.name

data class Name private constructor(val identifier: String) {
  override fun toString() = identifier

  companion object {
    @JvmStatic
    fun identifier(name: String) = Name(name)
  }
}

data class FqName(val asString: String) {
  override fun toString() = asString
}

data class CallableId(val packageName: FqName, val callableName: Name) {
  override fun toString() = "$packageName.$callableName"
}
