/*
 * Wraps a composable call that gets a split-pane state cell for the history view entity by passing
 * the entity, a fixed key string and an initializer built from the given split state.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import fleet.frontend.ui.db.durableState
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitState

internal class AiCompletionHistorytViewCompletionContextViewSplitStateClosure2(private val entity: AiCompletionHistoryViewEntity) : @Composable (ElnoviaContext, SplitState) -> StateCell<SplitState> {
    @Composable override fun invoke(stateWithDurableInit: ElnoviaContext, v: SplitState): StateCell<SplitState> {
        // The caller's SplitState reaches durableState only through the initializer object. It is
        // never returned directly.
        return stateWithDurableInit.durableState(this.entity, "completion-context-view-split-state", AiCompletionHistorytViewCompletionContextViewSplitStateClosure2x1(v))
    }
}
