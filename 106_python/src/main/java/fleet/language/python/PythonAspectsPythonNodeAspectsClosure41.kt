/*
 * Returns PythonExtendableExpression as the indent aspect, as closure 42 also does.
 */
package fleet.language.python

import fleet.frontend.lang.NodeIndentAspect

internal object PythonAspectsPythonNodeAspectsClosure41 : () -> NodeIndentAspect {
    override fun invoke(): NodeIndentAspect = PythonExtendableExpression
}
