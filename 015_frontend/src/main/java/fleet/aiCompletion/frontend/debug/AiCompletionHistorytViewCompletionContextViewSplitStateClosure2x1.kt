package fleet.aiCompletion.frontend.debug

import elnovia.ui.components.split.SplitState

// Supplies the given split state unchanged
internal class AiCompletionHistorytViewCompletionContextViewSplitStateClosure2x1(private val v: SplitState) : () -> SplitState {
  /**
   * Returns the same instance on every call; it is never recreated.
   */
  override fun invoke(): SplitState = v
}
