/*
 * Places the given placeable at x 0 and vertical offset yTop in the placement scope it is called
 * with.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.layout.Placeable

internal class EditorStripeScrollbarMarksClosure1x1x1x2x1x1(
  private val placeable: Placeable,
  private val yTop: Int,
) : (Placeable.PlacementScope) -> Unit {
  override fun invoke(placementScope: Placeable.PlacementScope) {
    with(placementScope) {
      placeable.place(0, yTop)
    }
  }
}
