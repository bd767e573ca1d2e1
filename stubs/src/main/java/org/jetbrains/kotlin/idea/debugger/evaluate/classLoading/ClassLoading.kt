// Stand-in for the Kotlin plugin's loading of compiled fragment classes into the debuggee.
package org.jetbrains.kotlin.idea.debugger.evaluate.classLoading

import com.sun.jdi.ClassLoaderReference
import org.jetbrains.kotlin.idea.debugger.base.util.evaluate.ExecutionContext

class ClassToLoad(val className: String, val relativeFileName: String, val bytes: ByteArray)

class OrdinaryClassLoadingAdapter {
  /** Defines the classes, in order, in the debuggee under the class loader. */
  fun defineClasses(classes: Collection<ClassToLoad>, context: ExecutionContext, classLoader: ClassLoaderReference) {
    val defined = context.evaluationContext.suspendContext.debugProcess.definedClasses
    synchronized(defined) { defined.getOrPut(classLoader) { mutableListOf() } += classes.map { it.className } }
  }
}
