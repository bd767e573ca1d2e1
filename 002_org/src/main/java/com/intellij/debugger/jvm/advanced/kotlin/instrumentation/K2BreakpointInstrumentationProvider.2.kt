package com.intellij.debugger.jvm.advanced.kotlin.instrumentation

import com.intellij.debugger.engine.evaluation.TextWithImports
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.XSourcePosition
import org.jetbrains.kotlin.idea.debugger.core.CodeFragmentContextTuner

/**
 * Drops empty import strings and duplicates, then joins with commas; imports "a.B", "" and "a.B"
 * give "a.B".
 */
internal fun mergeImports(vararg texts: TextWithImports): String {
  return texts
    .map { it.imports }
    .filter { it.isNotEmpty() }
    .distinct()
    .joinToString(",")
}

@RequiresReadLock
internal fun findContextElementForInstrumentationCompilation(project: Project, position: XSourcePosition): PsiElement? {
  val rawContextElement = XDebuggerUtil.getInstance().findContextElement(position.file, position.offset, project, false)
  // The raw element found at the position's offset is passed through the tuner before use as the
  // compilation context.
  return CodeFragmentContextTuner.getInstance().tuneContextElement(rawContextElement)
}
