/*
 * Builds a row of two drop-down lists that write into the shared position and direction cells. The
 * direction list offers only the two choices that suit the currently selected placement, so its
 * contents change when the placement changes.
 */
package elnovia.ui.examples

import elnovia.read
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.StateCell
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.dropDownList

internal class PopupPopupExamplesClosure1x3x1x1(
    private val position: StateCell<PopupPlace>,
    private val direction: StateCell<PopupDirection>,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(scope: RowScope) {
        with(scope) {
            // Every PopupPlace entry is offered, and the chosen entry is stored in position and
            // shown by its enum name.
            dropDownList(
                values = PopupPlace.entries,
                property = position,
                getName = { it.name }
            )
            // A fixed 30 dp gap separates the two lists.
            Spacer(Modifier.width(30.dp))
            // Top and bottom placements open sideways, the others open vertically
            if (read(position) == PopupPlace.Bottom ||
                read(position) == PopupPlace.Top
            ) {
                // Switching lists does not reset direction, so it can still hold a value that is
                // not in the list now shown.
                dropDownList(
                    values = listOf(PopupDirection.LeftToRight, PopupDirection.RightToLeft),
                    property = direction,
                    getName = { it.name }
                )
            } else {
                // Offered for every placement other than Top and Bottom.
                dropDownList(
                    values = listOf(PopupDirection.TopToBottom, PopupDirection.BottomToTop),
                    property = direction,
                    getName = { it.name }
                )
            }
        }
    }
}
