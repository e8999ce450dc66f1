package fleet.frontend.ui.layout.window

import fleet.frontend.layout.SplitPanelEntity
import elnovia.ui.components.split.SplitState

/**
 * Initial split state of a split panel: the ratio stored on the entity, or an even split when the
 * entity has none yet.
 */
internal class SplitPanelViewSplitPanelLocalStateClosure(
  private val splitPanelEntity: SplitPanelEntity,
) : () -> SplitState {
  override fun invoke(): SplitState = SplitState.Ratio(splitPanelEntity.lastSplitRatio ?: 0.5f)
}
