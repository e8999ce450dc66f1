/*
 * Adapts Compose's LazyLayoutMeasureScope to the elnovia context. Measuring an index composes that
 * item's content into layout builders, measures each one with the given constraints, and records
 * every resulting thunk in call order. layout only wraps the size, alignment lines and placement
 * block in an ElnoviaMeasureResult and does not run the block.
 */
package elnovia.ui

import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

import elnovia.ElnoviaContext
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.ElnoviaMeasureResult
import elnovia.ui.core.collectLayoutBuilders

class ElnoviaLazyLayoutMeasureScopeImpl(
  val elnoviaContext: ElnoviaContext,
  val itemProvider: LazyLayoutItemProvider,
  val densityImpl: Density,
  override val layoutDirection: LayoutDirection,
) : LazyLayoutMeasureScope, Density by densityImpl {
  /**
   * Read by the caller after placement. It is never cleared, so thunks from every measure call on
   * this instance pile up here.
   */
  val layoutThunks = mutableListOf<LayoutThunk>()

  override fun measure(
    index: Int,
    constraints: Constraints,
  ): List<Placeable> {
    val layoutBuilders = elnoviaContext.collectLayoutBuilders {
      with(itemProvider) { Item(index) }
    }

    // An item that yields several builders returns one placeable per builder, and an item that
    // yields none returns an empty list.
    return layoutBuilders.map {
      it.measure(constraints).also { thunk -> layoutThunks.add(thunk) }
    }
  }

  override fun layout(
    width: Int,
    height: Int,
    alignmentLines: Map<AlignmentLine, Int>,
    placementBlock: Placeable.PlacementScope.() -> Unit,
  ): MeasureResult = ElnoviaMeasureResult(
    width = width,
    height = height,
    alignmentLines = alignmentLines,
    layoutDirection = layoutDirection,
    placementBlock = placementBlock,
  )
}
