/*
 * Helpers for a drag-scrolled custom lazy layout: one remembered LazyLayoutState holds the scroll
 * offset, drag gestures are passed to a closure built around that state, and placement subtracts
 * the offset from each item's coordinates. The gallery entry then registers the example and its
 * source.
 */
package elnovia.ui.examples

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Placeable
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import elnovia.ElnoviaContext

/**
 * With no keys, the same state object lasts across recompositions, so the offset survives redraws.
 */
@Composable
fun ElnoviaContext.rememberLazyLayoutState(): LazyLayoutState =
  remember {
    LazyLayoutState()
  }

internal fun Modifier.lazyLayoutPointerInput(
  state: LazyLayoutState,
): Modifier =
  pointerInput(state) {
    // The pointerInput block is keyed on the state, so the gesture detector restarts if a
    // different state is passed.
    detectDragGestures(onDrag = ComposeLazyLayoutLazyLayoutPointerInputClosure1x1(state))
  }

internal fun Placeable.PlacementScope.placeItem(
  state: LazyLayoutState,
  listItem: Item,
  placeables: List<Placeable>,
) {
  // This maps layout coordinates to viewport coordinates. For example, an item at x=300 with an
  // offset x of 100 is placed at 200.
  val xPosition = listItem.x - state.offsetState.value.x
  val yPosition = listItem.y - state.offsetState.value.y
  // Every placeable of one item gets the same position, so they stack.
  for (placeable in placeables) {
    placeable.placeRelative(xPosition, yPosition)
  }
}

/**
 * Examples of a custom [LazyLayout](androidx.compose.foundation.lazy.layout.LazyLayout).
 *
 * Supports dragging.
 */
fun composeLazyLayoutExamples(): Gallery =
  gallery(
    "Compose Lazy Layout",
    ElnoviaExamples.sourceCodeForFile("ComposeLazyLayout.kt"),
    ComposeLazyLayoutComposeLazyLayoutExamplesClosure,
  )
