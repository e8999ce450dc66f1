/*
 * Builds, on each call, a list-like indent aspect for nodes bracketed by parentheses, without
 * independent child indent.
 */
package fleet.language.python

import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.lang.NodeIndentAspect

internal object PythonAspectsPythonNodeAspectsClosure35 : () -> NodeIndentAspect {
    override fun invoke(): NodeIndentAspect =
        PythonListLikeNode(*arrayOf(PyTokenTypes.LPAR to PyTokenTypes.RPAR), independentChildIndent = false)
}
