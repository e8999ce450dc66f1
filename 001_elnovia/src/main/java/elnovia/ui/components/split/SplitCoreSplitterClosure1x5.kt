/*
 * Clears the drag point to null, which makes the dragging check that reads it report false.
 */
package elnovia.ui.components.split

import androidx.compose.ui.unit.DpOffset
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class SplitCoreSplitterClosure1x5(
  private val dragPoint: StateCell<DpOffset?>,
) : (HandlerScope) -> Unit {
  override fun invoke(dragPointerInput: HandlerScope) {
    dragPoint.update { null }
  }
}
