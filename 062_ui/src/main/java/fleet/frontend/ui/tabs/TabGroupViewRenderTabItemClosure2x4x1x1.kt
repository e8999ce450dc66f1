/*
 * Builds a tab's context menu by collecting a custom action context from the stored collector and
 * passing it, with the tab group, to tabMenu.
 */
package fleet.frontend.ui.tabs

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.MenuItem
import fleet.frontend.layout.TabGroupEntity
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class TabGroupViewRenderTabItemClosure2x4x1x1(
  private val actionContextCollector: ActionContextCollector,
  private val tabGroup: TabGroupEntity
): (ElnoviaContext, ActionContext) -> List<MenuItem?> {
  override operator fun invoke(withMenu: ElnoviaContext, context: ActionContext): List<MenuItem?> {
    // Collected on every invocation, so each menu build gets the collector's current context.
    val customActionContext = actionContextCollector.collectActionContext()
    return withMenu.tabMenu(tabGroup, actionContextCollector, customActionContext)
  }
}
