/*
 * Shows a 500dp light-gray area holding a small box whose offset is read from an Offset state; the
 * gray area's pointer handler and the box's offset lambda get the same state object. Inside the
 * box, a culling layout overlays its visible region in magenta on yellow.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.absolutePhysicalPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.culling.layout.CullingLayout
import fleet.compose.theme.graphics.applyAlpha
import elnovia.ElnoviaContext
import elnovia.remember

internal object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x11 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      Column {
        // Starts at Offset.Zero, so the small box first sits unshifted at the gray area's
        // top-left.
        val offset = remember { mutableStateOf(Offset.Zero) }
        // Keying on Unit keeps one handler coroutine; recomposition does not restart it.
        Box(modifier = Modifier
          .size(500.dp)
          .background(Color.LightGray)
          .pointerInput(Unit, ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x11x1x1(offset))) {
          // Cyan is drawn before the offset, so it stays in the unshifted 50dp slot while blue and
          // the content move; 10dp padding leaves a 30dp inner area (50 − 2×10).
          val modifier = Modifier
            .background(Color.Cyan)
            .offset(ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x11x1x2x1(offset))
            .background(Color.Blue)
            .size(50.dp)
            .padding(10.dp)
          Box(modifier = modifier) {
            // Fills the maximum constraints and hands visibleBounds to the content, which sizes
            // and places the magenta overlay.
            CullingLayout { constraints ->
              layout(constraints.maxWidth, constraints.maxHeight) { visibleBounds ->
                Box(modifier = Modifier
                  .fillMaxSize()
                  .background(Color.Yellow)) {
                  // Highlights the part of the layout that is currently visible
                  Box(modifier = Modifier
                    .absolutePhysicalPadding(visibleBounds.left, visibleBounds.top)
                    .size(visibleBounds.width.toDp(), visibleBounds.height.toDp())
                    .background(Color.Magenta.applyAlpha(0.5f))
                  )
                }
              }
            }
          }
        }
      }
    }
  }
}
