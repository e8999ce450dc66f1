/*
 * Adapts an ElnoviaMeasureScope into a CullingLayoutMeasureScope: intrinsic queries go straight to
 * the wrapped scope, and layout wraps its result with the content lambda so that content can be
 * composed later against viewport bounds.
 */
package fleet.compose.foundation.culling.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.IntRect
import elnovia.ElnoviaContext
import elnovia.ui.core.ElnoviaMeasureScope

public class CullingLayoutCullingLayoutLayoutBuilderCullingLayoutMeasureScopeClosure1x1x1x1 internal constructor(private val elnoviaMeasureScope: ElnoviaMeasureScope) : CullingLayoutMeasureScope, IntrinsicMeasureScope by elnoviaMeasureScope {

  /**
   * The wrapped scope's layout gets an empty placement block, so nothing is placed here; children
   * come only from content once the visible rectangle is known.
   */
  override fun layout(
    width: Int,
    height: Int,
    alignmentLines: Map<AlignmentLine, Int>,
    content: @Composable ElnoviaContext.(viewportBounds: IntRect) -> Unit,
  ): MeasureResult = CullingLayoutMeasureResult(
    measureResult = elnoviaMeasureScope.layout(width, height = height, alignmentLines) { },
    content = content
  )
}
