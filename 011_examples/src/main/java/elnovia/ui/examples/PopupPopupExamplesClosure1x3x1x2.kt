/*
 * Draws the live preview for the placement example. A centered box, padded 80 dp vertically, calls
 * positionedPopup on PopupPlacementExample using the current values of the position and direction
 * cells.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPlace
import elnovia.ui.withModifier

internal class PopupPopupExamplesClosure1x3x1x2(
    private val position: StateCell<PopupPlace>,
    private val direction: StateCell<PopupDirection>,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
            Box(alignment = Alignment.Center) {
                // The vertical padding leaves space above and below the anchor for popups placed
                // on those sides.
                withModifier(
                    modifier = Modifier.Companion.padding(vertical = 80.dp)
                ) {
                    with(PopupPlacementExample) {
                        // Both cells are read on every invocation, so the preview always follows
                        // the values the drop-downs last stored.
                        positionedPopup(
                            place = read(position),
                            direction = read(direction)
                        )
                    }
                }
            }
        }
    }
}
