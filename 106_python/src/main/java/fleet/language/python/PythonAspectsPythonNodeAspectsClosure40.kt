/*
 * Returns PythonBinaryExpression as the indent aspect whenever this supplier is invoked.
 */
package fleet.language.python

import fleet.frontend.lang.NodeIndentAspect

internal object PythonAspectsPythonNodeAspectsClosure40 : () -> NodeIndentAspect {
    override fun invoke(): NodeIndentAspect = PythonBinaryExpression
}
