/*
 * Tags an overlay child with OverlayChildData.Align carrying the given alignment.
 */
package fleet.compose.theme.overlay

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Density

/**
 * Modifier for aligning within the overlay layout.
 */
internal data class AlignModifier(
  private val alignment: Alignment,
) : ParentDataModifier {
  override fun Density.modifyParentData(parentData: Any?): Any {
    // Discards the incoming parentData instead of merging with it, so this replaces any earlier
    // value.
    return OverlayChildData.Align(alignment)
  }
}
