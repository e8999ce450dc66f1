package fleet.frontend.ui.editor

import androidx.compose.ui.layout.Placeable

/** Places the scrollbar marks at the left edge, [yTop] below the top of their layout. */
internal class ScrollbarMarksPlacement(
  private val placeable: Placeable,
  private val yTop: Int,
) : (Placeable.PlacementScope) -> Unit {
  override fun invoke(scope: Placeable.PlacementScope) {
    with(scope) { placeable.place(0, yTop) }
  }
}
