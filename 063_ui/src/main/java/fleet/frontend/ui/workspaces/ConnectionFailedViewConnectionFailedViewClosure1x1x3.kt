/*
 * A click handler that only closes the captured dialog, inside a change transaction run as a saga
 * in the captured plugin scope, and leaves open windows alone.
 */
package fleet.frontend.ui.workspaces

import fleet.frontend.connection.ConnectionFailedDialog
import fleet.frontend.layout.closeDialog
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ui.events.HandlerScope

internal class ConnectionFailedViewConnectionFailedViewClosure1x1x3(
  private val pluginScope: PluginScope,
  private val dialog: ConnectionFailedDialog,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga {
      change {
        closeDialog(dialog)
      }
    }
  }
}
