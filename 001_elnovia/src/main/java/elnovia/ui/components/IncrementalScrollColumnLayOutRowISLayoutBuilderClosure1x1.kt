package elnovia.ui.components

import elnovia.ElnoviaContext

/**
 * Wraps a single row so it can be passed where a (ElnoviaContext) -> Unit render callback is
 * expected.
 */
internal class IncrementalScrollColumnLayOutRowISLayoutBuilderClosure1x1(
  private val row: Row,
) : (ElnoviaContext) -> Unit {
  override fun invoke(boundary: ElnoviaContext) {
    row.render(boundary)
  }
}
