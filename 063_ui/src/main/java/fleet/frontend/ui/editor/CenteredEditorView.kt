package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.dp
import fleet.compose.theme.density
import fleet.compose.theme.util.middle
import fleet.compose.theme.util.round
import kotlin.math.min
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.core.LocalWindow
import elnovia.ui.core.boundary
import elnovia.ui.core.toGeometrySize
import elnovia.windowManagement.extensions.devicePixelRatio
import elnovia.windowManagement.extensions.size

@Composable
fun ElnoviaContext.centeredEditorView(value: Boolean, content: @Composable ElnoviaContext.() -> Unit) {
  if (value) {
    // The extra boundary wraps only the content, so the centering layout stays outside it.
    centerEditorView { boundary { content() } }
  }
  else {
    boundary { content() }
  }
}

@Composable
private fun ElnoviaContext.centerEditorView(editorView: @Composable ElnoviaContext.() -> Unit) {
  // track the coordinates for the box of the editor content
  val coordinatesState = remember {
    mutableStateOf<LayoutCoordinates?>(null)
  }

  // Window size is converted with the device pixel ratio so it is in the same pixel units as the
  // layout constraints.
  val windowSize = LocalWindow.current.size.toGeometrySize(LocalWindow.current.devicePixelRatio)
  // the full width of the current window
  val windowWidth = windowSize.width
  // max width for the content inside the editor to not be cut off in smaller spaces
  val maxEditorWidth = with(density) { 1200.dp.roundToPx() }

  Box(Modifier
        .onGloballyPositioned { coordinates ->
          // update the coordinates on change
          coordinatesState.value = coordinates
        }
        .layout { measurable, constraints ->
          val localCoordinates = coordinatesState.value
          // Centering only kicks in once the box has been positioned at least once and its max
          // width reaches the fixed editor cap; on the first pass the coordinates are still null,
          // so content is measured plainly.
          val (placeable, offset) = if (localCoordinates != null && constraints.maxWidth >= maxEditorWidth) {
            // the left position where the box originates (within the window)
            val originX = localCoordinates.positionInWindow().x
            // the space between the right edge of the box and the right edge of the window
            val endX = windowWidth - originX - constraints.maxWidth
            // decide on a max editor width that looks appropriate for large space
            val maxDynamicEditorWidth: Int = (windowWidth / 1.5f).round().coerceAtMost(maxEditorWidth)

            // calculate the absolute optimum pixel point where the editor should be placed
            // either in the middle of the window, or aligned to the right end of the box,
            // whichever is further left
            val absoluteOffset = min(middle(windowWidth.toInt() - maxDynamicEditorWidth),
                                     windowWidth.toInt() - endX.toInt() - maxDynamicEditorWidth)
            // in order to place the element relative to the container offset it to the left
            // with the difference between absolute and internal position
            val offsetInsideContainer = (absoluteOffset - originX.toInt()).coerceAtLeast(0)
            // we force the space we can use but subtract the offset we want
            val newWidth = constraints.maxWidth - offsetInsideContainer
            // at minimum allow the dynamic max editor width
            val constrainedWidth = newWidth.coerceAtLeast(maxDynamicEditorWidth)
            // get a new constraint with the new constrained size
            val newConstraints = Constraints.fixed(constrainedWidth, constraints.maxHeight)
            // remeasure
            measurable.measure(newConstraints) to offsetInsideContainer
          }
          else {
            // With no offset the content fills the box exactly as the parent constrained it.
            measurable.measure(constraints) to 0
          }
          // The reported width includes the offset but is clamped to the incoming constraints, so
          // shifting the content never makes the box claim more than its parent allows.
          layout(
            width = constraints.constrainWidth(placeable.width + offset),
            height = constraints.constrainHeight(placeable.height),
          ) {
            // Shifting only on x keeps the editor at the top of the box while moving it toward the
            // window's middle.
            placeable.place(offset, 0)
          }
        }
  ) {
    editorView()
  }
}
