/*
 * Popup content that renders the captured action list as a menu.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem

import elnovia.ElnoviaContext

// Popup content: menu with the given actions.
internal class PluginListItemsPluginItemCellClosure1x2x2(
  val menuItems: List<MenuItem.Action>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(iconPopupButton: ElnoviaContext) {
    // Menu is called as an extension on the context the popup button passes in.
    iconPopupButton.Menu(menuItems)
  }
}
