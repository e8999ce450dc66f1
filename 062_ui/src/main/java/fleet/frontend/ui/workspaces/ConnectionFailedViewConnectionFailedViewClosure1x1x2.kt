/*
 * Builds an event handler that, when invoked, starts a saga on the plugin scope. The saga closes
 * the dialog in one change and then closes each WindowEntity it finds, passing restart = false.
 * The HandlerScope argument is not used.
 */
package fleet.frontend.ui.workspaces

import com.jetbrains.rhizomedb.byEntityType

import fleet.frontend.connection.ConnectionFailedDialogDataEntity
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.closeDialog
import fleet.frontend.ui.layout.window.closeWindow
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ui.events.HandlerScope

// Closes the dialog and then every open window.
internal class ConnectionFailedViewConnectionFailedViewClosure1x1x2(
    private val pluginScope: PluginScope,
    private val dialog: DialogEntity<ConnectionFailedDialogDataEntity>,
) : (HandlerScope) -> Unit {
    override fun invoke(handlerScope: HandlerScope) {
        pluginScope.saga {
            change {
                closeDialog(dialog)
            }
            // The loop runs after the dialog change, so the dialog is closed even when no
            // WindowEntity exists.
            for (window in byEntityType(WindowEntity::class)) {
                closeWindow(window, restart = false)
            }
        }
    }
}
