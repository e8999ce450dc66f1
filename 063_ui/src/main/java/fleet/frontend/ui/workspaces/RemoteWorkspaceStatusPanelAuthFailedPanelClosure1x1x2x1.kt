/*
 * Click handler that deletes every FailedAuthAttempt entity inside one asynchronous change started
 * from the plugin scope.
 */
package fleet.frontend.ui.workspaces

import fleet.frontend.connection.FailedAuthAttempt
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

internal class RemoteWorkspaceStatusPanelAuthFailedPanelClosure1x1x2x1(private val pluginScope: PluginScope) :
  (HandlerScope) -> Unit {
  override fun invoke(thisButton: HandlerScope) {
    pluginScope.changeAsync {
      FailedAuthAttempt.all().forEach { delete(it) }
    }
  }
}
