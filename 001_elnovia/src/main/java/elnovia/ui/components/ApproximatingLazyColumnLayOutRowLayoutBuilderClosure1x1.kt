package elnovia.ui.components

import elnovia.ElnoviaContext

/**
 * Renders one row inside its own layout boundary.
 */
internal class ApproximatingLazyColumnLayOutRowLayoutBuilderClosure1x1(private val row: Row) : (ElnoviaContext) -> Unit {
  override fun invoke(boundary: ElnoviaContext) {
    row.render(boundary)
  }
}
