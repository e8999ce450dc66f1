/*
 * Places the measured title at the top-left corner (0, 0) of its layout; TitleMeasurePolicy uses
 * it.
 */
package fleet.frontend.filetree

import androidx.compose.ui.layout.Placeable

internal class PlaceTitle(private val placeableTitle: Placeable) : (Placeable.PlacementScope) -> Unit {
  override fun invoke(scope: Placeable.PlacementScope) {
    with(scope) { placeableTitle.place(0, 0) }
  }
}
