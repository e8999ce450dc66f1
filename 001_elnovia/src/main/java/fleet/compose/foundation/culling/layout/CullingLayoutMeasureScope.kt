/*
 * Declares the scope that culling layouts measure in: intrinsic measurement plus a layout function
 * whose content receives the visible bounds.
 */
package fleet.compose.foundation.culling.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.IntRect

import elnovia.ElnoviaContext

interface CullingLayoutMeasureScope : IntrinsicMeasureScope {
  /**
   * The layout builder fails unless this returns a CullingLayoutMeasureResult.
   */
  fun layout(
    width: Int,
    height: Int,
    alignmentLines: Map<AlignmentLine, Int> = emptyMap(),
    content: @Composable ElnoviaContext.(visibleBounds: IntRect) -> Unit,
  ): MeasureResult
}
