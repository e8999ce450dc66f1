/*
 * A click handler that runs as one saga in the captured plugin scope. It closes the dialog inside
 * a change transaction first, and only then finds and closes windows.
 */
package fleet.frontend.ui.workspaces

import com.jetbrains.rhizomedb.byEntityType

import fleet.frontend.connection.ConnectionFailedDialog
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.closeDialog
import fleet.frontend.ui.layout.window.closeWindow
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ui.events.HandlerScope

// Closes the dialog, then every open window
internal class ConnectionFailedViewConnectionFailedViewClosure1x1x2(
  private val pluginScope: PluginScope,
  private val dialog: ConnectionFailedDialog,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga {
      change {
        closeDialog(dialog)
      }
      for (window in byEntityType(WindowEntity::class)) {
        // Each WindowEntity found is closed with the same false flag.
        closeWindow(window, false)
      }
    }
  }
}
