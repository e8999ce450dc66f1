/*
 * Click handler for "Try Again" that submits ClearFailedAuthAttempts through the plugin scope's
 * changeAsync.
 */
package fleet.frontend.ui.workspaces

import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

internal class RetryLoginHandler(private val pluginScope: PluginScope) : (HandlerScope) -> Unit {
    override fun invoke(button: HandlerScope) {
      pluginScope.changeAsync(ClearFailedAuthAttempts)
    }
  }
