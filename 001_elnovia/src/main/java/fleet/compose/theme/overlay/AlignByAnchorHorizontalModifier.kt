package fleet.compose.theme.overlay

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Density

/**
 * Modifier for aligning (horizontally) by the anchor within the overlay layout.
 */
internal data class AlignByAnchorHorizontalModifier(
  private val anchor: Alignment.Horizontal,
  private val side:  Alignment.Vertical,
) : ParentDataModifier {
  /**
   * Any incoming parent data is dropped, so this replaces other overlay alignment modifiers on the
   * same child.
   */
  override fun Density.modifyParentData(parentData: Any?): Any {
    return OverlayChildData.AlignByAnchorHorizontally(anchor, side)
  }
}
