package elnovia.ui.examples

import androidx.compose.ui.layout.Placeable

/** Placement of a rectangle of the column example: it has no children to place. */
internal object ComposeAlignmentLinesSimpleRelativeToSiblingsInColumnRectangleWithStartEndClosure2x1 : (Placeable.PlacementScope) -> Unit {
  override fun invoke(scope: Placeable.PlacementScope) {}
}
