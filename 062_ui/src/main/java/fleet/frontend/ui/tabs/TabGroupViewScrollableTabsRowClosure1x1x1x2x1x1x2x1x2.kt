/*
 * Content for a sticky button slot that draws the add-tool button for the captured tab group,
 * bracketed by one runtime scope.
 */
package fleet.frontend.ui.tabs

import fleet.frontend.layout.TabGroupEntity

import elnovia.ElnoviaContext

internal class TabGroupViewScrollableTabsRowClosure1x1x1x2x1x1x2x1x2(private val tabGroup: TabGroupEntity) : Function1<ElnoviaContext, Unit> {
  override fun invoke(stickyButton: ElnoviaContext) {
    elnovia.impl.Runtime.enterScope(stickyButton, 2098)
    stickyButton.addToolButton(this.tabGroup)
    elnovia.impl.Runtime.exitScope(stickyButton)
  }
}
