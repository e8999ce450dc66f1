/*
 * Supplies a fixed list of menu actions and ignores both contexts it is called with.
 */
package fleet.settings.plugin

import fleet.compose.theme.components.MenuItem

import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class MenuItemsProvider(
    private val menuItems: List<MenuItem.Action>
) : (ElnoviaContext, ActionContext) -> List<MenuItem> {
    override fun invoke(context: ElnoviaContext, it: ActionContext): List<MenuItem> = menuItems
}
