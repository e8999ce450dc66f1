package fleet.compose.theme.overlay

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Density

/**
 * Modifier for aligning (vertically) by the anchor within the overlay layout.
 */
internal data class AlignByAnchorVerticalModifier(
  private val anchor: Alignment.Vertical,
  private val side: Alignment.Horizontal,
) : ParentDataModifier {
  /**
   * Any incoming parent data is dropped, so this replaces other overlay alignment modifiers on the
   * same child.
   */
  override fun Density.modifyParentData(parentData: Any?): Any {
    return OverlayChildData.AlignByAnchorVertically(anchor, side)
  }
}
