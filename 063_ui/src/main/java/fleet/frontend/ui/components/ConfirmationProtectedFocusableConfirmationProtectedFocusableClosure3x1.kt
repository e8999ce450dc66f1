/*
 * Draws a border around the overlay's anchor element, but only while the shared state is
 * ConfirmationPending; in the Idle and Confirmed states it draws nothing. The border uses the
 * theme's focused-border colour and the given thickness and shape. The state is read during
 * composition, so the overlay redraws when any other closure changes it.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.toSize
import fleet.compose.theme.density
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.overlay.OverlayScope
import fleet.compose.theme.theme

internal class ConfirmationProtectedFocusableConfirmationProtectedFocusableClosure3x1(
    private val borderThickness: Dp,
    private val shape: Shape,
    private val stateDelegate: MutableState<ConfirmationProtectedFocusableState>
) : @Composable (OverlayScope) -> Unit {
  @Composable
  override fun invoke(overlayScope: OverlayScope) {
    with(overlayScope) {
      if (stateDelegate.value == ConfirmationProtectedFocusableState.ConfirmationPending) {
        // Converts the anchor's pixel bounds into dp, so that the Spacer covers exactly the area
        // of the protected element.
        val size = with(density) { anchorBounds.size.toSize().toDpSize() }
        Spacer(
          Modifier.border(
            width = borderThickness,
            color = theme[ThemeKeys.borderFocused],
            shape = shape
          ).size(size)
        )
      }
    }
  }
}
