/*
 * Returns the boundary state's current overlay list, obtained through the context's read on its
 * overlays value.
 */
package elnovia.ui.core

import elnovia.ElnoviaContext

internal class BoundaryBoundaryLayoutThunkClosure1x3(
    private val boundaryState: BoundaryState
) : (ElnoviaContext) -> List<Overlay> {

    override fun invoke(context: ElnoviaContext): List<Overlay> {
        return context.read(boundaryState.overlays)
    }

}
