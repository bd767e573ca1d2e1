// Stand-in for the IDE's debugger tree: values, the nodes that show them and their children.
package com.intellij.xdebugger.frame

import com.intellij.xdebugger.frame.presentation.XValuePresentation
import javax.swing.Icon
import org.jetbrains.concurrency.Obsolescent

/**
 * Has no methods here, unlike the IDE's XValue, whose abstract computePresentation fills in a
 * node.
 */
abstract class XValue

abstract class XNamedValue(val name: String) : XValue()

interface XValueNode : Obsolescent {
  fun setPresentation(icon: Icon?, presentation: XValuePresentation, hasChildren: Boolean)
}

interface XCompositeNode : Obsolescent {
  fun addChildren(children: XValueChildrenList, last: Boolean)

  fun setAlreadySorted(alreadySorted: Boolean)
}

class XValueChildrenList(initialCapacity: Int = 0) {
  val values = ArrayList<XNamedValue>(initialCapacity)

  fun add(value: XNamedValue) {
    values += value
  }

  companion object {
    @JvmField val EMPTY = XValueChildrenList()
  }
}
