/*
 * Placement step that puts the wrapped Placeable at offset (0, 0) using place, so no right-to-left
 * mirroring is applied.
 */
package fleet.compose.theme.layout

import androidx.compose.ui.layout.Placeable

internal class ResizableResizableClosure2x1x1(
  private val placement: Placeable,
) : (Placeable.PlacementScope) -> Unit {
  override fun invoke(scope: Placeable.PlacementScope) {
    with(scope) { placement.place(0, 0) }
  }
}
