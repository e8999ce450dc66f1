/*
 * Returns PythonScopeBlock as an indent aspect, and closure 2 returns it as a folding aspect.
 */
package fleet.language.python

import fleet.frontend.lang.NodeIndentAspect

internal object PythonAspectsRegisterScopeBlockClosure : () -> NodeIndentAspect {
    override fun invoke(): NodeIndentAspect = PythonScopeBlock
}
