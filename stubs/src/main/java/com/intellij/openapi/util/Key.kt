// Stand-in for the IDE's user-data keys: values kept on a holder under a typed key.
package com.intellij.openapi.util

interface UserDataHolder {
  fun <T> getUserData(key: Key<T>): T?

  fun <T> putUserData(key: Key<T>, value: T?)
}

open class UserDataHolderBase : UserDataHolder {
  private val data = java.util.concurrent.ConcurrentHashMap<Key<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  override fun <T> getUserData(key: Key<T>): T? = data[key] as T?

  override fun <T> putUserData(key: Key<T>, value: T?) {
    if (value == null) data.remove(key) else data[key] = value
  }
}

class Key<T>(private val name: String) {
  fun get(holder: UserDataHolder?): T? = holder?.getUserData(this)

  fun set(holder: UserDataHolder?, value: T?) {
    holder?.putUserData(this, value)
  }

  override fun toString() = name

  companion object {
    @JvmStatic
    fun <T> create(name: String) = Key<T>(name)
  }
}
