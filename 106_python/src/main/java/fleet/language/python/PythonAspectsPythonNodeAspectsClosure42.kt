/*
 * Returns PythonExtendableExpression as the indent aspect, the same value closure 41 supplies.
 */
package fleet.language.python

import fleet.frontend.lang.NodeIndentAspect

internal object PythonAspectsPythonNodeAspectsClosure42 : () -> NodeIndentAspect {
    override fun invoke(): NodeIndentAspect = PythonExtendableExpression
}
