/*
 * Places one measured placeable at x zero and a fixed y offset, serving as a layout's placement
 * block.
 */
package elnovia.ui.examples

import androidx.compose.ui.layout.Placeable

internal class ComposeTextComposeTextExamplesFirstBaselineToTopClosure1x1x1(
  private val placeable: Placeable,
  private val placeableY: Int,
) : (Placeable.PlacementScope) -> Unit {
  override fun invoke(layout: Placeable.PlacementScope) {
    with(layout) {
      placeable.placeRelative(0, placeableY)
    }
  }
}
