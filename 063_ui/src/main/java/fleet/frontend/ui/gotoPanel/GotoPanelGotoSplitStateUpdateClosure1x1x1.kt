/*
 * A change-scope callback that writes the current horizontal split ratio into the view state
 * entity, and only if that entity still exists.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.split.SplitState

internal class GotoPanelGotoSplitStateUpdateClosure1x1x1(
  private val viewState: GotoPanelViewState,
  private val localStateHorizontal: StateCell<SplitState>
) : (ChangeScope) -> Unit {
  override fun invoke(it: ChangeScope) {
    if (viewState.exists()) {
      it[viewState, GotoPanelViewState.SplitRatioHorizontalAttr] =
        (localStateHorizontal.readNonReactive() as SplitState.Ratio).ratio
    }
  }
}
