/*
 * Records each set of layout coordinates it receives into a shared MutableState, where a height
 * closure such as TreeInnerTreeContainerHeightClosure3x1x1x1x1x1x1 can read them later.
 */
package elnovia.ui.components.tree

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import elnovia.ClosureContext

internal class TreeInnerTreeClosure3x1x1x1x1x1(
    private val containerCoordinatesDelegate: androidx.compose.runtime.MutableState<LayoutCoordinates?>
) : (ClosureContext, LayoutCoordinates) -> Unit {
    override fun invoke(scope: ClosureContext, coordinates: LayoutCoordinates) {
        // The ClosureContext argument is unused, and each call overwrites the previous
        // coordinates.
        containerCoordinatesDelegate.value = coordinates
    }
}
