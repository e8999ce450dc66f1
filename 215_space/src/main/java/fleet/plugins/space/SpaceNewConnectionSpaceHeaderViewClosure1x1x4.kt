/*
 * Draws a popup menu holding a single "Log Out" item, whose handler gets the plugin scope and
 * account captured here when it is built.
 */
package fleet.plugins.space

import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.kernel.plugins.PluginScope

import elnovia.Composable
import elnovia.ElnoviaContext

internal class SpaceNewConnectionSpaceHeaderViewClosure1x1x4(private val pluginScope: PluginScope, private val account: SpaceAccount) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(iconPopupButton: ElnoviaContext) {
    iconPopupButton.Menu(
      listOf(
        MenuItem.Action(
          "Log Out",
          action = SpaceNewConnectionSpaceHeaderViewClosure1x1x4x1(pluginScope, account)
        )
      ),
    )
  }
}
