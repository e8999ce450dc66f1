/*
 * Renders a row with two buttons separated by a 12 dp spacer, each child in its own keyed Elnovia
 * scope. The first button opens the account's dev-environments page through the window manager.
 * The second starts a saga on the plugin scope that logs the account out through the Space API.
 */
package fleet.plugins.space.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.getApi
import fleet.kernel.saga
import fleet.plugins.space.SpaceAPI
import fleet.plugins.space.SpaceAccount
import fleet.plugins.space.core.myDevEnvironmentsUrl
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.openUrl

internal class SpaceWorkspaceListViewSpaceWorkspaceListViewClosure1x2(private val windowManager: WindowManager, private val account: SpaceAccount, private val pluginScope: PluginScope) : @Composable (RowScope) -> Unit {
  /**
   * The row is cast to ElnoviaContext on every call, so the RowScope passed in must also implement
   * ElnoviaContext, or a ClassCastException is thrown.
   */
  @Composable override fun invoke(row: RowScope): Unit {

    // Each child is rendered inside its own Elnovia scope with a fixed key.
    Runtime.enterScope(row as ElnoviaContext, 82)
    Button(row as ElnoviaContext, null, "Browse", null, null, null, false, false, null, Runtime.closure(arrayOf<Any?>(windowManager, account)) { _: HandlerScope ->
      openUrl(windowManager, myDevEnvironmentsUrl(account.serverUrl))
    })
    // Each scope is closed before the next key opens, so the three children stay siblings and are
    // not nested.
    Runtime.exitScope(row as ElnoviaContext)


    // Keys 82, 83 and 84 keep each child's scope distinct; reusing a key would make two children
    // share Elnovia state.
    Runtime.enterScope(row as ElnoviaContext, 83)
    Spacer(row as ElnoviaContext, Modifier.width(12.dp))
    Runtime.exitScope(row as ElnoviaContext)


    Runtime.enterScope(row as ElnoviaContext, 84)
    Button(row as ElnoviaContext, null, "Log Out", null, null, null, false, false, null, Runtime.closure(arrayOf<Any?>(pluginScope, account)) { _: HandlerScope ->
      pluginScope.saga {
        getApi(SpaceAPI).accountService.logout(account)
      }
    })
    Runtime.exitScope(row as ElnoviaContext)


  }
}
