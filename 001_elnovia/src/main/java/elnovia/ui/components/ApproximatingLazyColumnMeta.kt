/*
 * Debug metadata showing the viewport rectangle of a column layout pass; the column attaches it
 * only when layout node metadata is enabled.
 */
package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.IntRect
import elnovia.ElnoviaContext
import elnovia.ui.core.LayoutNodeMeta
import elnovia.ui.core.metaRectView
import elnovia.ui.core.metaSectionView

internal data class ApproximatingLazyColumnMeta(
    val viewport: IntRect
) : LayoutNodeMeta {
  @Composable
  override fun ElnoviaContext.metaView() {
    metaSectionView("viewport") {
      metaRectView(viewport)
    }
  }
}
