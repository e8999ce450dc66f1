/*
 * Renders a lazily filled vertical scroll column for a given viewport. It fills rows to cover the
 * viewport, reusing stored earlier renders and cached heights. It then sizes a container node to
 * the filled height, plus extra scroll room while rows remain below. Next it realizes the row
 * thunks with their overlays and emits a layout for them. Each pass publishes row positions
 * through the shared atomic reference and saves the rendered thunks to storage, and the next
 * invocation reads them back.
 */
package elnovia.ui.components

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrain
import java.util.concurrent.atomic.AtomicReference
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.Storage
import elnovia.ui.core.ChildrenWithOverlays
import elnovia.ui.core.ContainerNode
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.NodeLayoutThunk
import elnovia.ui.core.NodeWithOverlays
import elnovia.ui.core.childrenOverlays
import elnovia.ui.core.emitLayout
import elnovia.ui.core.LayoutNodeLazyMeta
import elnovia.ui.core.rememberNode

internal class IncrementalScrollColumnListIncrementalScrollClosure2x1(
  private val constraints: Constraints,
  private val rows: Rows,
  private val rowConstraints: Constraints,
  private val heightCache: HeightCacheByIndex,
  private val previousRenders: Storage<List<RenderedThunk>>,
  private val overscrollPolicy: (Int) -> Int,
  private val id: ID,
  private val knownPositions: AtomicReference<List<ItemVerticalPosition>?>
) : @Composable (ElnoviaContext, IntRect) -> Unit {
  @Composable override fun invoke(layout: ElnoviaContext, viewport: IntRect) {
    // An empty viewport leaves the stored positions and renders unchanged.
    if (viewport.isEmpty) return
    val filledViewport =
      layout.fillViewportIS(
        fillToMaxHeight = constraints.maxHeight,
        viewport = viewport,
        rows = rows,
        constraints = rowConstraints,
        heightCache = heightCache,
        previousRenders = previousRenders.value ?: emptyList()
      )
    val overscroll2 =
      filledViewport.rthunks.lastOrNull()?.position?.height ?: 10
    // the overscroll policy is queried with a fixed row height estimate
    val threshold = overscrollPolicy(10)
    // Extra scroll room is added only while rows remain below the last filled one: with 50 rows,
    // bottomItem 20 gives the threshold and bottomItem 49 gives 0.
    val maxScroll = if (filledViewport.bottomItem < rows.count - 1) threshold else 0
    // A filled area of zero width falls back to the minimum allowed width.
    val w = if (filledViewport.rect.width > 0) filledViewport.rect.width else constraints.minWidth
    val height = filledViewport.totalHeight + maxScroll
    val size = constraints.constrain(IntSize(w, height))
    // The viewport is stretched down to the filled bottom plus the extra room, and this larger
    // rect is what the meta and the realized children use.
    val largerViewport = IntRect(viewport.left, viewport.top, viewport.right, filledViewport.rect.bottom + maxScroll)
    val meta = LayoutNodeLazyMeta(IncrementalScrollMeta(largerViewport))
    val containerNode =
      layout.rememberNode(size) {
        ContainerNode(
          size,
          id,
          "incrementalScrollColumn",
          meta
        )
      }
    val withOverlays = layout.realizeThunks(maxHeight = height, viewport = largerViewport, thunks = filledViewport.rthunks)
    // No layout is emitted when realizing produced no children.
    if (withOverlays.isNotEmpty()) {
      containerNode.apply {
        ChildrenWithOverlays(layout, withOverlays)
      }
      val children = NodeWithOverlays(containerNode, childrenOverlays(withOverlays))
      layout.emitLayout(
        layout.LayoutBuilder(id) { NodeLayoutThunk(children, constraints) }
      )
    }
    // Positions are recorded before previous renders so both describe the same filled rows; they
    // are indexed by row, so the rows skipped above the first filled one read as (0, 0).
    knownPositions.set(List(filledViewport.bottomItem + 1 - filledViewport.rthunks.size) { ItemVerticalPosition(0, 0) } +
      filledViewport.rthunks.map { it.position })
    // The next invocation passes these saved renders back into the fill step.
    previousRenders.value = updatePreviousRenders(filledViewport.rthunks, previousRenders.value ?: emptyList())
  }
}
