/*
 * Moves a tab into an already chosen bottom tab group within a database change. The tab and window
 * are read through the captured perform scope, while detaching and adding go through the change
 * scope, so the tab leaves its current place before joining bottomLeaf as the active tab.
 */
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

class SplitPanelActionsMoveTabToBottomSplitViewActionClosure1x1x1x1x1x1(private val performScope: PerformScope,
  private val tabEntity: Requirement<TabEntity>,
  val bottomLeaf: TabGroupEntity,
  val windowEntity: Requirement<WindowEntity>) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.detach(performScope.getValue(tabEntity))
    bottomLeaf.addTab(changeScope, performScope.getValue(tabEntity),
                      ShowOpts(activate = true, window = performScope.getValue(windowEntity))
    )
  }
}
