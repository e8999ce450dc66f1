/*
 * Places measured children top to bottom in a layout: each goes at x zero and at the y offset
 * stored at the same index.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.ui.layout.Placeable

internal class DocumentationViewDocumentationLayoutClosure3x1x2(
  private val placeables: Sequence<Placeable>,
  private val placeablesYOffsets: IntArray,
) : (Placeable.PlacementScope) -> Unit {
  override fun invoke(layout: Placeable.PlacementScope) {
    with(layout) {
      placeables.forEachIndexed { index, placeable ->
        val yOffset = placeablesYOffsets[index]
        placeable.place(0, yOffset)
      }
    }
  }
}
