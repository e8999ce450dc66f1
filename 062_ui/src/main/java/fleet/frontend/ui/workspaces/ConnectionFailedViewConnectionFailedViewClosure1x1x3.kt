/*
 * Builds an event handler that, when invoked, launches a saga on the plugin scope. The saga closes
 * the dialog in a single change and touches no windows. The HandlerScope argument is not used.
 */
package fleet.frontend.ui.workspaces

import fleet.frontend.connection.ConnectionFailedDialogDataEntity
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.closeDialog
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ui.events.HandlerScope

// Closes only the dialog.
internal class ConnectionFailedViewConnectionFailedViewClosure1x1x3(
    private val pluginScope: PluginScope,
    private val dialog: DialogEntity<ConnectionFailedDialogDataEntity>,
) : (HandlerScope) -> Unit {
    override fun invoke(handlerScope: HandlerScope) {
        // The saga is tied to the plugin scope rather than to the click handler.
        pluginScope.saga {
            change {
                closeDialog(dialog)
            }
        }
    }
}
