/*
 * Creates a new SplitState from the stored part-preserving stretch policy each time it is invoked.
 */
package fleet.frontend.run.impl.view

import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy

internal class RunNodeViewRunNodeViewSplitStateClosure1x1x1(
  private val splitStretchPolicy: StretchPolicy.PartPreserve,
) : () -> SplitState {
  override operator fun invoke(): SplitState = SplitState.fromPolicy(
    splitStretchPolicy
  )
}
