/*
 * Supplies WhitespaceNodeType as the whitespace aspect and returns it on every call.
 */
package fleet.language.python

import fleet.ast.WhitespaceNodeAspect
import fleet.frontend.lang.WhitespaceNodeType

internal object PythonAspectsPythonNodeAspectsClosure4 : () -> WhitespaceNodeAspect {
    override fun invoke(): WhitespaceNodeAspect = WhitespaceNodeType
}
