/*
 * Stores the splitter's latest layout coordinates into shared state each time it is positioned, so
 * drag handling can map positions against them.
 */
package elnovia.ui.components.split

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import elnovia.ClosureContext

internal class SplitCoreSplitterClosure1x1(
  private val splitterCoordinates: MutableState<LayoutCoordinates?>,
) : (ClosureContext, LayoutCoordinates) -> Unit {
  override fun invoke(onGloballyPositioned: ClosureContext, it: LayoutCoordinates) {
    splitterCoordinates.value = it
  }
}
