package fleet.frontend.ui.tabs

import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.FleetActionIds
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.ActionMenuItem
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.buildMenu
import fleet.frontend.layout.TabGroupEntity

/**
 * The menu of a tab's header (a right click on it): the tab actions that the layout registers for a tab of [context]
 * (its tab, the header's), each shown where it can close something.
 */
@Suppress("UNUSED_PARAMETER")
internal fun ElnoviaContext.tabMenu(tabGroup: TabGroupEntity, actionContextCollector: ActionContextCollector, context: ActionContext): List<MenuItem> =
  buildMenu(
    ActionMenuItem(actionId = ActionId("tabs/close-tab"), context = context),
    ActionMenuItem(actionId = FleetActionIds.CloseAllTabsButActive.id, context = context, label = "Close Other Tabs"),
    ActionMenuItem(actionId = FleetActionIds.CloseTabsToTheRight.id, context = context),
    ActionMenuItem(actionId = FleetActionIds.CloseSavedTabs.id, context = context),
    ActionMenuItem(actionId = FleetActionIds.CloseAllTabs.id, context = context),
  )
