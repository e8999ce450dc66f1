/*
 * Tracks provider topology per route by collecting the local connection's active-connection
 * updates. When a provider endpoint connects on a route that is not yet tracked and is not the FSD
 * server route, a durable job is launched under routeSupervisor. That job collects the route's
 * provider flow into state. When a provider disconnects, its job is removed and cancelled, and its
 * route is dropped from state. topologyJobs and state are both keyed by route UID.
 */
package fleet.ship

import fleet.api.topology.Provider
import fleet.api.topology.ProviderId
import fleet.dock.connectors.FsdServerParams
import fleet.rpc.client.durable
import fleet.rpc.server.ActiveConnections
import fleet.rpc.server.EndpointKind
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class FsdServerShipLauncherWithTopologyFlowClosure2x1(
    private val localConnection: LocalConnection,
    private val topologyJobs: MutableMap<UID, Job>,
    private val routeSupervisor: CoroutineScope,
    private val state: MutableStateFlow<Map<UID, Map<ProviderId, Provider>>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        localConnection.activeConnections.updates.collect(FlowCollector { update ->
            when (update) {
                is ActiveConnections.Update.Connected -> {
                    // Checking topologyJobs stops a repeated Connected for the same route from
                    // starting a second collector.
                    if (update.kind == EndpointKind.Provider
                        && update.route !in topologyJobs
                        && update.route != FsdServerParams.FSD_SERVER_ROUTE
                    ) {
                        // A new provider just connected and we're not monitoring its topology
                        FsdServerShipLauncher.logger.info { "New provider connected: ${update.route}" }
                        topologyJobs[update.route] = routeSupervisor.launch {
                            durable {
                                // Each emission replaces the route's whole entry through map plus,
                                // e.g. {A:{p1}} + (A to {p2}) gives {A:{p2}}.
                                localConnection.serviceProxy.providerFlow(route = update.route).collect(FlowCollector { providers ->
                                    // new provider providerInfo available
                                    state.update { it + (update.route to providers) }
                                })
                            }
                        }
                    }
                }
                is ActiveConnections.Update.Disconnected -> {
                    if (update.kind == EndpointKind.Provider) {
                        FsdServerShipLauncher.logger.info { "Provider ${update.route} disconnected" }
                        // Removing the job before cancelling it lets a later Connected for this
                        // route pass the not-tracked check. For an untracked route, remove returns
                        // null, so nothing is cancelled.
                        topologyJobs.remove(update.route)?.cancel()
                        state.update { it - (update.route) }
                    }
                }
            }
        })
    }
}
