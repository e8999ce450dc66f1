/*
 * Returns PythonStatementList, typed as a NodeIndentAspect, whenever this function object is
 * invoked.
 */
package fleet.language.python

import fleet.frontend.lang.NodeIndentAspect

internal object PythonAspectsPythonNodeAspectsClosure20 : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect = PythonStatementList
}
