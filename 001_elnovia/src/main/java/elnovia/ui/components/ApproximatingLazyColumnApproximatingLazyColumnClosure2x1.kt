/*
 * Runs one layout pass of the column for a given viewport and emits a container node for it. There
 * are three cases: no rows; a zero-size viewport, which keeps the previous result; or a fresh
 * windowed fill. The node is then sized from the estimated content height plus the overscroll
 * amount. The chosen window and result are written to the storages only after the layout is
 * emitted, so the next pass and the position lambda see this pass's rows.
 */
package elnovia.ui.components

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrain
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.Storage
import elnovia.ui.core.ChildrenWithOverlays
import elnovia.ui.core.ContainerNode
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.LayoutNodeLazyMeta
import elnovia.ui.core.LocalLayoutNodeMetaEnabled
import elnovia.ui.core.NodeLayoutThunk
import elnovia.ui.core.NodeWithOverlays
import elnovia.ui.core.childrenOverlays
import elnovia.ui.core.emitLayout
import elnovia.ui.core.rememberNode

internal class ApproximatingLazyColumnApproximatingLazyColumnClosure2x1(
  private val rows: List<Row>,
  private val heightCache: HeightCacheAvg,
  private val rowConstraints: Constraints,
  private val previouslyPlacedColumnWindowStorage: Storage<PlacedColumnWindow?>,
  private val previousLayoutResultStorage: Storage<ApproximatingColumnLayoutResult?>,
  private val count: Int,
  private val overscrollPolicy: (Int) -> Int,
  private val constraints: Constraints,
  private val id: ID
) : @Composable (ElnoviaContext, IntRect) -> Unit {
  @Composable override fun invoke(thisLayout: ElnoviaContext, viewport: IntRect) {
    with(thisLayout) {
      // For a zero-size viewport, one row is measured if the cache is empty, so later height
      // estimates have a sample to average.
      val (previousPlacedWindow, previousLayoutResult) =
        if (rows.isEmpty()) null to null
        else if (viewport.width == 0 || viewport.height == 0) {
          // Nothing visible: keep the previous layout, but make sure the height cache has a sample
          if (heightCache.isEmpty) {
            measureRowHeight(rows[0], rowConstraints, heightCache)
          }
          previouslyPlacedColumnWindowStorage.value to previousLayoutResultStorage.value
        } else {
          approximatingLazyColumnAlgorithm(
            rows,
            rowConstraints,
            viewport,
            heightCache,
            previousLayoutResultStorage.value?.width ?: 0,
            previouslyPlacedColumnWindowStorage.value
          )
        }

      // Content height comes from the last row's estimated position: y 960 and height 40 give
      // 1000, before adding overscrollPolicy applied to that last height.
      val lastItemVerticalPosition = heightCache.estimateVerticalItemPosition(count - 1, rows)
      val contentHeight = lastItemVerticalPosition.y + lastItemVerticalPosition.height

      ApproximatingLazyColumn.logger.debug { "Returning estimated height of $contentHeight" }

      val measuredHeight = contentHeight + overscrollPolicy(lastItemVerticalPosition.height)

      // Width is the widest placed row from the chosen result, or the minimum width when there is
      // none, then clamped to the constraints.
      val size = constraints.constrain(IntSize(previousLayoutResult?.width ?: constraints.minWidth, measuredHeight))
      val layoutNodeMeta =
        if (LocalLayoutNodeMetaEnabled.current) {
          LayoutNodeLazyMeta(ApproximatingLazyColumnMeta(viewport))
        } else {
          null
        }

      val node = rememberNode(size) {
        ContainerNode(size, id, "approximatingLazyColumn", layoutNodeMeta)
      }

      val nodes = previousLayoutResult?.nodesWithOverlays ?: emptyList()
      node.ChildrenWithOverlays(this, nodes)

      // The placed rows' overlays are attached to the container only when a layout result exists.
      val nodeWithOverlays =
        nodes.let {
          val overlays = previousLayoutResult?.let { childrenOverlays(previousLayoutResult.nodesWithOverlays) }
          if (overlays != null) {
            NodeWithOverlays(node, overlays)
          } else {
            NodeWithOverlays(node)
          }
        }
      emitLayout(LayoutBuilder(id) { NodeLayoutThunk(nodeWithOverlays, constraints) })

      previouslyPlacedColumnWindowStorage.value = previousPlacedWindow
      previousLayoutResultStorage.value = previousLayoutResult
    }
  }
}
