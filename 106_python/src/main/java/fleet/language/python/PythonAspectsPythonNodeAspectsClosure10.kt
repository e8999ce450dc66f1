/*
 * Returns LBrace as the BraceNodeAspect whenever this function object is invoked.
 */
package fleet.language.python

import fleet.frontend.lang.BraceNodeAspect

internal object PythonAspectsPythonNodeAspectsClosure10 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect = LBrace
}
