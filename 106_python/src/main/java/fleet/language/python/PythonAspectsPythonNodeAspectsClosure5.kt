/*
 * Supplies WhitespaceNodeType as the whitespace aspect, the same value that closure 4 returns.
 */
package fleet.language.python

import fleet.ast.WhitespaceNodeAspect
import fleet.frontend.lang.WhitespaceNodeType

internal object PythonAspectsPythonNodeAspectsClosure5 : () -> WhitespaceNodeAspect {
    override fun invoke(): WhitespaceNodeAspect = WhitespaceNodeType
}
