/*
 * Calls PythonListLikeNode on every invoke with the LPAR/RPAR token pair and
 * independentChildIndent false, returning a NodeIndentAspect.
 */
package fleet.language.python

import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.lang.NodeIndentAspect

internal object PythonAspectsPythonNodeAspectsClosure26 : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect = PythonListLikeNode(
    PyTokenTypes.LPAR to PyTokenTypes.RPAR,
    independentChildIndent = false
  )
}
