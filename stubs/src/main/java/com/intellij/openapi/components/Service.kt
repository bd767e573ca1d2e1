// Stand-in for the IDE's services: the annotation, and service<T>() that hands out the one
// instance the host made, creating it with the application's coroutine scope where it takes one.
package com.intellij.openapi.components

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

@Target(AnnotationTarget.CLASS)
annotation class Service(vararg val value: Level) {
  enum class Level { APP }
}

object Services {
  val applicationScope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Default)
  private val instances = ConcurrentHashMap<Class<*>, Any>()

  @JvmStatic
  fun <T : Any> getService(serviceClass: Class<T>): T = serviceClass.cast(instances.computeIfAbsent(serviceClass) {
    val constructor = serviceClass.declaredConstructors.first()
    constructor.isAccessible = true
    if (constructor.parameterCount == 1) constructor.newInstance(applicationScope) else constructor.newInstance()
  })
}

inline fun <reified T : Any> service(): T = Services.getService(T::class.java)
