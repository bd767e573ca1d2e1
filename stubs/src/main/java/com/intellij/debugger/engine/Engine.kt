// Stand-in for the IDE's Java debugger engine: a debug process, a stopped thread's frame with its
// visible variables, and the suspend context the debugger hands out while stopped.
package com.intellij.debugger.engine

import com.intellij.openapi.project.Project
import com.sun.jdi.ClassLoaderReference
import java.lang.reflect.Proxy

class DebugProcessImpl(project: Project) {
  /** Per class loader, the names of the classes defined in the debuggee, in order. */
  val definedClasses = LinkedHashMap<Any, MutableList<String>>()

  /** The debuggee's application class loader, as the debugger refers to it. */
  val appClassLoader: ClassLoaderReference = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ClassLoaderReference::class.java)) { proxy, method, args ->
    when (method.name) {
      "toString" -> "app class loader"
      "hashCode" -> 1
      "equals" -> proxy === args[0]
      else -> throw UnsupportedOperationException(method.name)
    }
  } as ClassLoaderReference
}

/** A stopped frame: the names and JVM types of its visible variables, `this` included when there is one. */
class StackFrameProxyImpl(val visibleVariables: Map<String, String>)

interface SuspendContext

class SuspendContextImpl(val debugProcess: DebugProcessImpl, val frameProxy: StackFrameProxyImpl?) : SuspendContext
