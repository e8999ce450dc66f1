package fleet.compose.theme.overlay

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Density

/**
 * Modifier for aligning inside the anchor within the overlay layout.
 */
internal data class AlignInAnchorModifier(
  private val alignment: Alignment,
) : ParentDataModifier {
  /**
   * The incoming parent data is discarded; only one overlay alignment survives per child.
   */
  override fun Density.modifyParentData(parentData: Any?): Any {
    return OverlayChildData.AlignInAnchor(alignment)
  }
}
