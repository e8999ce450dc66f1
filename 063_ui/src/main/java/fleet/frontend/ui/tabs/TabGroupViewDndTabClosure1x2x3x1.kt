/*
 * Stores a measured size as the row thumbnail size, but only once the drag is flagged as dropped.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.unit.IntSize
import elnovia.StateCell
import elnovia.set

internal class TabGroupViewDndTabClosure1x2x3x1(
  private val tabsDndState: TabsDndState,
  private val thumbnailSizeInRow: StateCell<IntSize>
) : (IntSize) -> Unit{
  override fun invoke(it: IntSize) {
    if (tabsDndState.dropped.get()) {
      thumbnailSizeInRow.set(it)
    }
  }
}
