package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.detach

import elnovia.model.PerformScope
import elnovia.model.Requirement

/**
 * Change that moves a tab into the tab group above it, resolved before this change runs.
 */
internal class SplitPanelActionsMoveTabToTopSplitViewActionClosure1x1x1x1x1x1(
  private val performScope: PerformScope,
  private val tabEntity: Requirement<TabEntity>,
  private val topLeaf: TabGroupEntity,
  private val windowEntity: Requirement<WindowEntity>,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    val tab = performScope.getValue(tabEntity)
    changeScope.detach(tab)
    topLeaf.addTab(changeScope, tab, ShowOpts(activate = true, window = performScope.getValue(windowEntity)))
  }
}
