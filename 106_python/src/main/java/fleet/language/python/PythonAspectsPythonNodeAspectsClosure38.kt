/*
 * Returns PyFoldableStringLiteral as the folding aspect each time it is invoked.
 */
package fleet.language.python

import fleet.frontend.lang.FoldableNodeAspect

internal object PythonAspectsPythonNodeAspectsClosure38 : () -> FoldableNodeAspect {
    override fun invoke(): FoldableNodeAspect = PyFoldableStringLiteral
}
