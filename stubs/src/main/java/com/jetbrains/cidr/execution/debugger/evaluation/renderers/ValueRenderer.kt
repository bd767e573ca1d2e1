// Stand-in for the native debugger's value renderers: how a value's type is shown.
package com.jetbrains.cidr.execution.debugger.evaluation.renderers

import com.jetbrains.cidr.execution.debugger.evaluation.CidrPhysicalValue

abstract class ValueRenderer(protected val value: CidrPhysicalValue) {
  open fun getDisplayType(): String = value.`var`.getType()
}
