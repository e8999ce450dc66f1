/*
 * Calls PythonListLikeNode on every invoke with the LBRACE/RBRACE token pair and
 * independentChildIndent true, returning a NodeIndentAspect.
 */
package fleet.language.python

import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.lang.NodeIndentAspect

internal object PythonAspectsPythonNodeAspectsClosure31 : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect = PythonListLikeNode(
    PyTokenTypes.LBRACE to PyTokenTypes.RBRACE,
    independentChildIndent = true
  )
}
