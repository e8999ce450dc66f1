/*
 * Returns PythonClassPresentation as the presentation aspect whenever this supplier is invoked.
 */
package fleet.language.python

import fleet.frontend.lang.PresentableNodeAspect

internal object PythonAspectsPythonNodeAspectsClosure45 : () -> PresentableNodeAspect {
    override fun invoke(): PresentableNodeAspect = PythonClassPresentation
}
