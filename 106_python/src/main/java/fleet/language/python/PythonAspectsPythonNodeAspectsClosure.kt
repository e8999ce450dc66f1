/*
 * Returns WhitespaceNodeType as the WhitespaceNodeAspect each time this no-argument function
 * object is invoked.
 */
package fleet.language.python

import fleet.ast.WhitespaceNodeAspect
import fleet.frontend.lang.WhitespaceNodeType

internal object PythonAspectsPythonNodeAspectsClosure : () -> WhitespaceNodeAspect {
  override fun invoke(): WhitespaceNodeAspect = WhitespaceNodeType
}
