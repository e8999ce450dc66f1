/*
 * Returns PythonScopeBlock as a folding aspect, and the sibling closure uses it for indentation.
 */
package fleet.language.python

import fleet.frontend.lang.FoldableNodeAspect

internal object PythonAspectsRegisterScopeBlockClosure2 : () -> FoldableNodeAspect {
    override fun invoke(): FoldableNodeAspect = PythonScopeBlock
}
