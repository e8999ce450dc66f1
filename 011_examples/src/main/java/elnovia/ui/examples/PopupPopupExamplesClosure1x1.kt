/*
 * Renders a column of popup examples and provides a helper that draws a box with a labelled popup
 * overlay aligned against it. The helper converts a placement and a direction into optional
 * vertical and horizontal alignments. It then pairs one side of the placement with the opposite
 * axis of the direction to build the popup's alignment modifier. Combinations that fit neither
 * pairing throw during composition.
 */
package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.overlay.overlay
import elnovia.ElnoviaContext
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.toHorizontalAlignment
import elnovia.ui.components.toVerticalAlignment
import elnovia.ui.core.MainOverlayHost

internal object PopupPopupExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // The context is brought into scope so the Column and its content lambda can use its
        // extension functions.
        with(context) {
            Column(content = PopupPopupExamplesClosure1x1x1)
        }
    }

    @Composable
    internal fun ElnoviaContext.PositionedPopup(place: PopupPlace, direction: PopupDirection) {
        // Any of these four conversions may return null, and which ones are non-null decides the
        // branch taken below.
        val placeVertical = place.toVerticalAlignment()
        val placeHorizontal = place.toHorizontalAlignment()
        val directionVertical = direction.toVerticalAlignment()
        val directionHorizontal = direction.toHorizontalAlignment()
        // The overlay hangs off this Box's modifier, while the Box's visible content comes from
        // PopupPopupExamplesPositionedPopupClosure1x1x2.
        Box(
            modifier = Modifier
                .overlay(MainOverlayHost) {
                    // Anchor on the vertical side if the placement has one, otherwise on the horizontal side
                    val alignModifier = when {
                        // Checked first, so if the vertical placement and the horizontal direction
                        // are both available, this pairing wins even when the other one would also
                        // fit.
                        placeVertical != null && directionHorizontal != null -> {
                            Modifier.alignByAnchor(placeVertical, directionHorizontal)
                        }

                        // Reached only when the first pairing fails; if this one fails too, error
                        // throws IllegalStateException naming both the placement and the
                        // direction.
                        placeHorizontal != null && directionVertical != null -> {
                            Modifier.alignByAnchor(placeHorizontal, directionVertical)
                        }

                        else -> error("unsupported popup placement $place, $direction")
                    }
                    with(this) {
                        // The alignment modifier is applied before background and padding, so the
                        // whole padded blue label is positioned as one unit.
                        UiText(
                            text = "I am Popup",
                            color = Color.White,
                            modifier = Modifier.then(alignModifier)
                                .background(Color.Blue)
                                .padding(horizontal = 2.dp, vertical = 5.dp)
                        )
                    }
                },
            content = PopupPopupExamplesPositionedPopupClosure1x1x2
        )
    }
}
