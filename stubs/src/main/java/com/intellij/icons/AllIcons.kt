// Stand-in for the IDE's icon set: named empty icons.
package com.intellij.icons

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

class NamedIcon(private val name: String) : Icon {
  /**
   * Paints nothing, unlike the IDE's icons, which draw an image.
   */
  override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
  override fun getIconWidth() = 16
  override fun getIconHeight() = 16
  override fun toString() = name
}

object AllIcons {
  object Debugger {
    @JvmField val Value: Icon = NamedIcon("value")
    @JvmField val Db_array: Icon = NamedIcon("array")
    @JvmField val Db_primitive: Icon = NamedIcon("primitive")
  }
}
