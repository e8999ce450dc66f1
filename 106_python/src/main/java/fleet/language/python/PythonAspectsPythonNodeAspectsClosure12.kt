/*
 * Returns LBraceFString as the BraceNodeAspect whenever this function object is invoked.
 */
package fleet.language.python

import fleet.frontend.lang.BraceNodeAspect

internal object PythonAspectsPythonNodeAspectsClosure12 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect = LBraceFString
}
