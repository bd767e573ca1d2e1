// Stand-in for the IDE's PSI tree helpers.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

object PsiTreeUtil {
  /** The nearest ancestor of the class; the element itself counts unless [strict]. */
  @JvmStatic
  @JvmOverloads
  fun <T : PsiElement> getParentOfType(element: PsiElement?, aClass: Class<T>, strict: Boolean = true): T? =
    element?.parents(!strict)?.firstOrNull { aClass.isInstance(it) }?.let { aClass.cast(it) }

  @JvmStatic
  fun <T : PsiElement> getNonStrictParentOfType(element: PsiElement?, aClass: Class<T>): T? = getParentOfType(element, aClass, false)
}

fun PsiElement.parents(withSelf: Boolean): Sequence<PsiElement> =
  generateSequence(if (withSelf) this else parent) { it.parent }

/** The leaves below the element, in text order; the element itself when it has no children. */
fun PsiElement.leaves(): Sequence<PsiElement> =
  if (children.isEmpty()) sequenceOf(this) else children.asSequence().flatMap { it.leaves() }
