/*
 * Turns a ShipAvailability.Action into a suspend callback that runs in a caller-supplied coroutine
 * scope, and branches on the kind of action. A Link goes straight to the window manager. The other
 * two kinds read the ShipScope and the default ship descriptor from that scope's coroutine
 * context, then call the supervisor ship.
 */
package fleet.frontend.ui.workspaces

import fleet.dock.api.ShipScope
import fleet.dock.connectors.ShipAvailability
import fleet.dock.connectors.WelcomeScreenParams
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.supervisorShip
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.CoroutineScope
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.openUrl

// Performs an availability action: opens a link or asks the supervisor ship of the current scope.
internal class RemoteWorkspaceStatusPanelRenderAvailabilityActionClosure1x1(
    private val action: ShipAvailability.Action,
    private val windowManager: WindowManager,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (action) {
        is ShipAvailability.Action.Link -> windowManager.openUrl(action.url)
        is ShipAvailability.Action.ShowWelcomeScreen -> {
            // The !! throws a NullPointerException if the context has no ShipScope, so this
            // callback must run inside a coroutine that carries one.
            val shipScope = scope.coroutineContext[ShipScope]!!
            val defaultShipDescriptor = getDefaultShipDescriptor(scope.coroutineContext)
            // The welcome screen params are serialized to JSON and passed under the single key
            // "config".
            shipScope.supervisorShip(defaultShipDescriptor).showWelcomeScreen(mapOf("config" to defaultJson.encodeToString(WelcomeScreenParams.serializer(), action.params)))
        }
        is ShipAvailability.Action.SupervisorCommand -> {
            val shipScope = scope.coroutineContext[ShipScope]!!
            val defaultShipDescriptor = getDefaultShipDescriptor(scope.coroutineContext)
            shipScope.supervisorShip(defaultShipDescriptor).perform(action.command, action.args)
        }
    }
}
