/*
 * Calls PythonListLikeNode on every invoke with the LBRACKET/RBRACKET token pair and
 * independentChildIndent true, returning a NodeIndentAspect.
 */
package fleet.language.python

import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.lang.NodeIndentAspect

internal object PythonAspectsPythonNodeAspectsClosure24 : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect = PythonListLikeNode(
    PyTokenTypes.LBRACKET to PyTokenTypes.RBRACKET,
    independentChildIndent = true
  )
}
