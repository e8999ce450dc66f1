/*
 * Builds the composable measure step for a culling layout. It runs the caller's measure policy
 * inside a culling measure scope and requires the result to come from that scope's layout
 * function. It then wraps the size, the constraints and a realize closure into a LayoutThunk. The
 * captured bindings, focus node, debug name, measure result, id and constraints go to
 * Runtime.closure twice: once as an array and once as the realize closure's constructor arguments.
 */
package fleet.compose.foundation.culling.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Constraints

import elnovia.Bindings
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.remember
import elnovia.ui.core.FocusNode
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.ElnoviaMeasureScope

internal fun CullingLayoutCullingLayoutLayoutBuilderClosure1x1(
  measurePolicy: CullingLayoutMeasureScope.(constraints: Constraints) -> MeasureResult,
  id: ID,
  capturedBindings: Bindings,
  transparentFocusNode: FocusNode.Transparent,
  debugName: String,
): @Composable ElnoviaContext.(Constraints) -> LayoutThunk = { constraints ->
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current
    // The measure scope is only rebuilt when density or layout direction change
    val measureScope = remember(density, layoutDirection) {
      CullingLayoutCullingLayoutLayoutBuilderCullingLayoutMeasureScopeClosure1x1x1x1(
        ElnoviaMeasureScope(density, layoutDirection)
      )
    }

    val measureResult = measureScope.measurePolicy(constraints)
    check(measureResult is CullingLayoutMeasureResult) {
      "Use `CullingLayoutMeasureScope.layout` function to provide MeasureResult in CullingLayout"
    }

    LayoutThunk(
      id,
      width = measureResult.width,
      height = measureResult.height,
      constraints = constraints,
      realize = Runtime.closure(
        arrayOf(capturedBindings, transparentFocusNode, debugName, measureResult, id, constraints),
        CullingLayoutCullingLayoutLayoutBuilderClosure1x1x1(
          capturedBindings,
          transparentFocusNode,
          debugName,
          measureResult,
          id,
          constraints,
        ),
      ),
    )
}
