package fleet.diff.frontend

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

/**
 * The Toggle Chunk action of the delta under the cursor: expands a collapsed delta and collapses an
 * expanded one.
 */
internal class DeltasViewDeltaViewClosure1x1x2x1x1(
  private val expanded: Boolean,
  private val toggleExpanded: ClosureContext.() -> Unit,
  private val context: ElnoviaContext,
) : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter =
    actionBuilder.callback {
      toggleExpanded(ClosureContext)
    }
}
