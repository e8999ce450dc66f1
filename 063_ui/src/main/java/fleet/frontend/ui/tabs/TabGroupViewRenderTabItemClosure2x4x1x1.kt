/*
 * Builds the context menu items for a tab: it gathers a fresh action context from the collector
 * and passes it, with the tab group and collector, to tabMenu.
 */
package fleet.frontend.ui.tabs

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.MenuItem
import fleet.frontend.layout.TabGroupEntity
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class TabGroupViewRenderTabItemClosure2x4x1x1(private val actionContextCollector: ActionContextCollector, private val tabGroup: TabGroupEntity) :
  (ElnoviaContext, ActionContext) -> List<MenuItem> {
  override fun invoke(cxWithMenu: ElnoviaContext, context: ActionContext): List<MenuItem> {
    // The context parameter is ignored; the menu uses this collected one instead.
    val ctx = actionContextCollector.collectActionContext()
    return cxWithMenu.tabMenu(tabGroup, actionContextCollector, ctx)
  }
}
