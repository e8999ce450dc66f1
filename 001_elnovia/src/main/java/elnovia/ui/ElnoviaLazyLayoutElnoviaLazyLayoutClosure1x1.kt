/*
 * Runs a lazy layout's measure policy eagerly, during composition, inside a BoxWithConstraints
 * scope, then hands the result to a CullingLayout. It builds a measure scope over the item
 * provider and measures with the box's incoming constraints. It then runs placement so each
 * measured child's thunk can be read back, and gathers the final size and alignment lines. The
 * measure result, placements, container node, id, constraints and merged lines all go to the
 * content closure.
 */
package elnovia.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

import fleet.compose.foundation.culling.layout.CullingLayout

import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.ui.core.mergeLines
import elnovia.ui.core.rememberNode

internal class ElnoviaLazyLayoutElnoviaLazyLayoutClosure1x1(
  val itemProvider: LazyLayoutItemProvider,
  val id: ID,
  val measurePolicy: LazyLayoutMeasureScope.(Constraints) -> MeasureResult,
) : @Composable (BoxWithConstraintsScope) -> Unit {
  @Composable override fun invoke(scope: BoxWithConstraintsScope) {
    with(scope) {
      val cs = constraints
      val density = LocalDensity.current

      // The BoxWithConstraints scope must itself be an ElnoviaContext, or this cast throws
      // ClassCastException. Layout direction is fixed to left-to-right whatever the ambient
      // direction is.
      val measureScope = ElnoviaLazyLayoutMeasureScopeImpl(
        elnoviaContext = this as ElnoviaContext,
        itemProvider = itemProvider,
        densityImpl = density,
        layoutDirection = LayoutDirection.Ltr,
      )

      val measureResult = with(measureScope) {
        measurePolicy(cs)
      }
      // Placement has to run before the map below. That map reads each recorded thunk's placement
      // and throws NullPointerException for any thunk that is still unplaced.
      measureResult.placeChildren()

      val placements = measureScope.layoutThunks.map { it.placement!! }
      val size = IntSize(measureResult.width, measureResult.height)
      // Own alignment lines of the measure result, merged with those of every placed child.
      val alignmentLines = run {
        val alignmentLines = measureResult.alignmentLines.toMutableMap()
        for (placement in placements) {
          alignmentLines.mergeLines(placement.thunk.alignmentLines)
        }
        alignmentLines
      }

      val containerNode = rememberNode(size, ElnoviaLazyLayoutElnoviaLazyLayoutContainerNodeClosure1x1x1(size, id))

      CullingLayout(
        content = ElnoviaLazyLayoutElnoviaLazyLayoutClosure1x1x1(measureResult, placements, containerNode, id, cs, alignmentLines),
      )
    }
  }
}
