package elnovia.ui

import androidx.compose.runtime.State
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.OnGloballyPositionedModifier

/** Hands the node's coordinates to the latest modifier value, so a recomposed callback is the one called. */
internal class ApplyModifierWrapWithOnGloballyPositionedOnGloballyPositionedLayoutNodeClosure1x1x1x1x2x1(
    val updatedModifier: State<OnGloballyPositionedModifier>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        updatedModifier.value.onGloballyPositioned(coordinates)
    }
}
