package elnovia.ui.examples

import androidx.compose.ui.layout.Placeable

/** Placement of a box of the padding example: it has no children to place. */
internal object ComposeAlignmentLinesTestPaddingFromAlignmentLineExampleClosure2x1 : (Placeable.PlacementScope) -> Unit {
  override fun invoke(scope: Placeable.PlacementScope) {}
}
