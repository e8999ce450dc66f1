package elnovia.ui.components.split

import androidx.compose.ui.layout.Placeable

/**
 * Places a [Placeable] at the top left corner of the parent's content box.
 */
internal class SplitCoreSplitChildContentClosure3x1x1(private val measurable: Placeable) : (Placeable.PlacementScope) -> Unit {
  /**
   * Offset (0, 0) is relative to the parent, so the child's top left corner sits on the parent's.
   */
  override operator fun invoke(scope: Placeable.PlacementScope) {
    with(scope) { measurable.place(0, 0) }
  }
}
