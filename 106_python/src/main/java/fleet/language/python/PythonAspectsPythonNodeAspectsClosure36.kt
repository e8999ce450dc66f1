/*
 * Builds, on each call, a list-like indent aspect for nodes bracketed by braces, with
 * independentChildIndent set to true.
 */
package fleet.language.python

import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.lang.NodeIndentAspect

internal object PythonAspectsPythonNodeAspectsClosure36 : () -> NodeIndentAspect {
    override fun invoke(): NodeIndentAspect =
        PythonListLikeNode(*arrayOf(PyTokenTypes.LBRACE to PyTokenTypes.RBRACE), independentChildIndent = true)
}
