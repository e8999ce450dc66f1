/*
 * Change step that moves a tab into an already resolved last leaf. It detaches the tab, then adds
 * it there with focus requested in the window.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.detach
import elnovia.model.Requirement

/**
 * The lastLeaf parameter is a resolved entity, while the tab and window are requirements read
 * through the scope when the step runs.
 */
internal class SplitPanelActionsMoveTabToLastSplitActionClosure1x1x1(
  private val tabEntity: Requirement<TabEntity>,
  private val lastLeaf: TabGroupEntity,
  private val window: Requirement<WindowEntity>,
) : (PerformChangeScope) -> Unit {
  override fun invoke(scope: PerformChangeScope) = with(scope) {
    detach(getValue(tabEntity))
    lastLeaf.addTab(this, getValue(tabEntity), ShowOpts(requestFocus = true, window = getValue(window)))
  }
}
