/*
 * Returns PythonWithStatement, typed as a FoldableNodeAspect, whenever this function object is
 * invoked.
 */
package fleet.language.python

import fleet.frontend.lang.FoldableNodeAspect

internal object PythonAspectsPythonNodeAspectsClosure19 : () -> FoldableNodeAspect {
  override fun invoke(): FoldableNodeAspect = PythonWithStatement
}
