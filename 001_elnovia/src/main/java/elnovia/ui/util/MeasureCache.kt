package elnovia.ui.util

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import elnovia.Bindings
import elnovia.ElnoviaContext
import elnovia.withoutElnovia

/**
 * Measures items drawn by [renderFn] under [initialConstraints], once per item.
 * A plain (non-composable) renderer cannot emit a layout outside composition, so, as in
 * `ElnoviaContext.measure` for a tree without a layout, the size is the minimum the constraints allow.
 */
class MeasureCache<T>(
  private val renderFn: (ElnoviaContext, T) -> Unit,
  private val initialConstraints: Constraints,
  private val bindings: Bindings,
) {
  private val sizes = HashMap<T, IntSize>()

  // The other call forms differ only by names, so their parameters stand in another order.
  constructor(constraints: Constraints, bindings: Bindings, measure: (ElnoviaContext, T) -> Unit) :
    this(renderFn = measure, initialConstraints = constraints, bindings = bindings)

  constructor(bindings: Bindings, constraints: Constraints, renderer: (ElnoviaContext, T) -> Unit) :
    this(renderFn = renderer, initialConstraints = constraints, bindings = bindings)

  fun measureItem(item: T): IntSize =
    sizes.getOrPut(item) {
      withoutElnovia(bindings) { renderFn(this, item) }
      IntSize(initialConstraints.minWidth, initialConstraints.minHeight)
    }
}
