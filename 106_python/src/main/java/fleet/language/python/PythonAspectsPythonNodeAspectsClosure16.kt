/*
 * Returns LPar as the BraceNodeAspect whenever this function object is invoked.
 */
package fleet.language.python

import fleet.frontend.lang.BraceNodeAspect

internal object PythonAspectsPythonNodeAspectsClosure16 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect = LPar
}
