/*
 * Holds one layout pass's placed row nodes, their vertical positions and the column width.
 */
package elnovia.ui.components

import elnovia.ui.core.NodeWithOverlays

internal data class ApproximatingColumnLayoutResult(
  val nodesWithOverlays: List<NodeWithOverlays>,
  val verticalPositions: List<ItemVerticalPosition>,
  val width: Int
)
