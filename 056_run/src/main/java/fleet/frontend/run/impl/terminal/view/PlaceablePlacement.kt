/*
 * Places one measured placeable at the layout's origin, with no offset, inside the given placement
 * scope.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntOffset

internal class PlaceablePlacement(private val placeable: Placeable) : (Placeable.PlacementScope) -> Unit {
  override fun invoke(layout: Placeable.PlacementScope) {
    with(layout) {
      placeable.place(IntOffset.Zero)
    }
  }
}
