/*
 * Returns PythonTargetExpressionPresentation as the presentation aspect whenever this supplier is
 * invoked.
 */
package fleet.language.python

import fleet.frontend.lang.PresentableNodeAspect

internal object PythonAspectsPythonNodeAspectsClosure47 : () -> PresentableNodeAspect {
    override fun invoke(): PresentableNodeAspect = PythonTargetExpressionPresentation
}
