/*
 * Supplies a placement step that places nothing, so measured children stay unplaced.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.layout.Placeable

internal object TabGroupViewDndTabGapClosure2x1x1 : (Placeable.PlacementScope) -> Unit {
  override fun invoke(layout: Placeable.PlacementScope) {
    // nothing to place
  }
}
