package fleet.frontend.ui.tabs

import androidx.compose.ui.layout.Placeable

/**
 * Place elements directly after one another with no spacing.
 */
internal class TabGroupViewTightTabsRowContentClosure2x1x2(
  private val placeables: List<Placeable>
) : (Placeable.PlacementScope) -> Unit {
  /**
   * Places children left to right at y = 0, each starting where the previous one's width ends. For
   * example, widths 30 and 50 put the children at x = 0 and x = 30.
   */
  override fun invoke(scope: Placeable.PlacementScope) {
    var x = 0
    for (placeable in placeables) {
      with(scope) { placeable.place(x, 0) }
      x += placeable.width
    }
  }
}
