/*
 * Calls PythonListLikeNode on every invoke with two delimiter pairs, LBRACKET/RBRACKET and then
 * LPAR/RPAR, plus independentChildIndent true, returning a NodeIndentAspect.
 */
package fleet.language.python

import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.lang.NodeIndentAspect

internal object PythonAspectsPythonNodeAspectsClosure33 : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect = PythonListLikeNode(
    PyTokenTypes.LBRACKET to PyTokenTypes.RBRACKET,
    PyTokenTypes.LPAR to PyTokenTypes.RPAR,
    independentChildIndent = true
  )
}
