package fleet.frontend.ui.layout.window

import fleet.frontend.layout.SplitPanelEntity
import com.jetbrains.rhizomedb.ChangeScope
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.split.SplitState

/**
 * Writes the ratio of the local split state back to the split panel entity; a state that holds a
 * part length instead of a ratio leaves the entity as it is.
 */
internal class SplitPanelViewSplitPanelMainSplitsStateUpdateClosure1x1x1(
  private val splitPanelEntity: SplitPanelEntity,
  private val localState: StateCell<SplitState>,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    val state = localState.readNonReactive()
    if (state is SplitState.Ratio) {
      splitPanelEntity.lastSplitRatio = state.ratio
    }
  }
}
