/*
 * Returns the PythonAssigmentStatement object as the indent aspect on each invocation.
 */
package fleet.language.python

import fleet.frontend.lang.NodeIndentAspect

internal object PythonAspectsPythonNodeAspectsClosure44 : () -> NodeIndentAspect {
    override fun invoke(): NodeIndentAspect = PythonAssigmentStatement
}
