/*
 * Composable content that draws a menu from the ElnoviaContext it receives. The menu has a single
 * "Log Out" entry. Choosing that entry starts a saga on the captured plugin scope, which asks the
 * Space account service to log out the captured account.
 */
package fleet.plugins.space

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.getApi
import fleet.kernel.saga
import elnovia.ElnoviaContext

internal class SpaceNewConnectionSpaceHeaderViewClosure1x1x4(private val pluginScope: PluginScope,
                                                              private val account: SpaceAccount) :
    @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(iconPopupButton: ElnoviaContext) {
        iconPopupButton.Menu(
            listOf(
                MenuItem.Action(
                    "Log Out", action = {
                        pluginScope.saga {
                            getApi(SpaceAPI).accountService.logout(
                                account
                            )
                        }
                    })
            )
        )
    }
}
