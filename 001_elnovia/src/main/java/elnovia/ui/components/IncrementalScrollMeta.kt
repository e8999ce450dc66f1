/*
 * Layout-node metadata holding a scroll column's viewport, which it shows as a rectangle inside a
 * "viewport" section.
 */
package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.IntRect
import elnovia.ElnoviaContext
import elnovia.ui.core.LayoutNodeMeta
import elnovia.ui.core.metaRectView
import elnovia.ui.core.metaSectionView

internal data class IncrementalScrollMeta(val viewport: IntRect) : LayoutNodeMeta {
  @Composable override fun ElnoviaContext.metaView() {
    metaSectionView("viewport") { metaRectView(viewport) }
  }

}
