package elnovia.ui.examples

import androidx.compose.ui.layout.Placeable

/** Placement of a rectangle of the offset example: it has no children to place. */
internal object ComposeAlignmentLinesTestAlignmentWithOffsetRectangleWithStartEndClosure2x1 : (Placeable.PlacementScope) -> Unit {
  override fun invoke(scope: Placeable.PlacementScope) {}
}
