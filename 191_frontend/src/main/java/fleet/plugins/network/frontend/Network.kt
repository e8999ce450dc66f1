/*
 * Forwards a remote port to a local one through the first network service whose serving host is
 * shared, then opens the network view. A user action does this for one port taken from the action
 * context. A reactive routine does it for every run node port entity while the workspace is remote
 * and the node is not terminal. In that routine, deleting the proxy entity is tied to the port
 * entity's disposal. Errors from forwarding or navigation are logged and not rethrown.
 */
package fleet.plugins.network.frontend

import com.jetbrains.rhizomedb.byEntityType
import fleet.common.NetworkService
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.currentWorkspaceIsLocal
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.kernel.isShared
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.navigation.frontend.api.networkViewTypeId
import fleet.plugins.network.common.api.RunNodePortEntity
import fleet.plugins.network.frontend.api.visiblyForwardPort
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.launch
import elnovia.model.buildAction

private val logger: KLogger by lazy { KLoggers.logger {} }

/**
 * The window and remote port must be present for the action to run; the local port is optional and
 * may reach the forward call as null.
 */
fun forwardPortAction(pluginScope: PluginScope) = buildAction(NetworkActionId.forwardPort, "Forward Port") {
    val windowE = required(FleetDataKeys.window)
    val port = required(NetworkDataKeys.remotePort)
    val lPort = optional(NetworkDataKeys.localPort)

    callback {
        coroutineScope.launch {
            // This lookup sits outside the try, so a missing shared-host service escapes the
            // launched coroutine instead of being logged.
            val networkService: NetworkService = byEntityType<NetworkService>().firstOrNull {
                it.servingHost.isShared
            } ?: error("Cannot find non-local network service")

            try {
                visiblyForwardPort(networkService, pluginScope, getValue(port), getValue(lPort))

                val opts = ShowOpts(window = getValue(windowE))
                navigate(networkViewTypeId, Unit, opts)

                logger.info { "Start proxy on ${getValue(lPort)}" }
            } catch (ex: Exception) {
                logger.error(ex) { "Failed to start proxy" }
            }
        }
    }
}

suspend fun forwardPorts(pluginScope: PluginScope) {
    // A forward is launched for each port entity that passes the filter.
    RunNodePortEntity.each().filter { p ->
        !currentWorkspaceIsLocal() && !p.node.status.terminal
    }.launchOnEach { entity ->
        val networkService: NetworkService = byEntityType<NetworkService>().firstOrNull {
            it.servingHost.isShared
        } ?: error("Cannot find non-local network service")

        try {
            val proxyEntity = visiblyForwardPort(networkService, pluginScope, entity.fromPort, null)
            // When the port entity is disposed within the plugin scope, its proxy entity is
            // deleted in an asynchronous change.
            onDispose(entity, pluginScope) {
                pluginScope.changeAsync {
                    delete(proxyEntity)
                }
            }

            logger.info { "Start proxy on $${proxyEntity.toPort} for ${entity.node.title}:${entity.fromPort}" }

            // No window comes from an action context here, so the view opens in the last focused
            // window.
            val opts = ShowOpts(window = lastFocusedWindow())
            navigate(networkViewTypeId, Unit, opts)
        } catch (ex: Exception) {
            logger.error(ex) { "Failed to start proxy" }
        }
    }
}
