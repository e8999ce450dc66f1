/*
 * Returns the same captured SplitState on every call and never builds a new one.
 */
package fleet.frontend.debug

import elnovia.ui.components.split.SplitState

internal class DebugViewInitDebugViewSplitStateSplitStateClosure2x1(private val splitState: SplitState) : () -> SplitState {
  override fun invoke(): SplitState {
    return splitState
  }
}
