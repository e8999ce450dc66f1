/*
 * Draws a 50 dp square in an overlay, aligned to its anchor's top-start corner and shifted by the
 * shared Offset state. Each drag step adds its delta to that state, so the square follows the
 * pointer, and any other holder of the state sees the new value.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round
import fleet.compose.theme.overlay.OverlayScope
import fleet.compose.theme.overlay.alignInAnchor

class ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x14x1x1(val offsetDelegate: MutableState<Offset>) : @Composable (OverlayScope) -> Unit {
    @Composable
    override operator fun invoke(overlayScope: OverlayScope) {
        overlayScope.Spacer(
          modifier = overlayScope
            .alignInAnchor(Modifier
              .background(Color.Green)
              .offset {
                  // round turns the float Offset into an IntOffset, e.g. (12.6, -3.4) becomes (13,
                  // -3). Reading the state inside this lambda defers the read to placement.
                  offsetDelegate.value.round()
              }, Alignment.TopStart)
            .pointerInput(Unit) {
                detectDragGestures { change, dragAmount ->
                    change.consume()
                    // dragAmount is the delta since the previous event, so the sum gives the total
                    // drag, e.g. Zero plus (5, 2) then (3, -1) yields (8, 1).
                    offsetDelegate.value += dragAmount
                }
            }
            .background(Color.Red)
            .size(50.dp)
        )
    }
}
