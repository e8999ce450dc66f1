/*
 * Reads the container height in pixels from shared layout coordinates, which is null until
 * coordinates are stored.
 */
package elnovia.ui.components.tree

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

internal class TreeInnerTreeContainerHeightClosure3x1x1x1x1x1x1(
    private val containerCoordinatesDelegate: androidx.compose.runtime.MutableState<LayoutCoordinates?>
) : () -> Int? {
    override fun invoke(): Int? {
        // Null coordinates yield null.
        return containerCoordinatesDelegate.value?.size?.height
    }
}
