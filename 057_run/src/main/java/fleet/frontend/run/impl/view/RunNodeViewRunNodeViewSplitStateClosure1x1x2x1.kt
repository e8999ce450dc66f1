package fleet.frontend.run.impl.view

import elnovia.ui.components.split.SplitState

/**
 * Supplies the split state given at construction as the initial value of the durable state.
 */
internal class RunNodeViewRunNodeViewSplitStateClosure1x1x2x1(
  private val v: SplitState,
) : () -> SplitState {
  override operator fun invoke(): SplitState = v
}
