/*
 * Shows a 50dp red square in an overlay, placed by a custom Alignment. The position is the
 * anchor's top-left corner plus the Offset held in the given MutableState, so writing that state
 * moves the square.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round
import fleet.compose.theme.overlay.OverlayScope

class ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x13x1x1(
  private val offset: MutableState<Offset>,
) : @Composable (OverlayScope) -> Unit {
  @Composable override fun invoke(scope: OverlayScope) {
    with(scope) {
      Spacer(
        modifier = Modifier
          // Places the overlay at the anchor's top-left corner, shifted by the dragged offset.
          .align(object : Alignment {
            override fun align(
              size: IntSize,
              space: IntSize,
              layoutDirection: LayoutDirection,
            ): IntOffset = scope.anchorBounds.topLeft + offset.value.round()
          })
          .background(Color.Red)
          .size(50.dp)
      )
    }
  }
}
