/*
 * Serves as a suspend callback that receives a scope and a state flow of provider maps keyed by
 * route UID. It launches a coroutine in that scope, built from the local connection, serialization
 * and that flow, and then runs body inside use on the launched job.
 */
package fleet.ship

import fleet.api.topology.Provider
import fleet.api.topology.ProviderId
import fleet.rpc.core.Serialization
import fleet.util.UID
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class FsdServerShipLauncherWithTopologyApiClosure2x1(
    private val localConnection: LocalConnection,
    private val serialization: Serialization,
    private val body: suspend CoroutineScope.() -> Unit,
) : suspend (CoroutineScope, StateFlow<Map<UID, Map<ProviderId, Provider>>>) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope,
        topologyFlow: StateFlow<Map<UID, Map<ProviderId, Provider>>>,
    ) {
        // The coroutine is launched in the caller's scope, so it is a child of that scope's job
        // and is cancelled with it.
        val job = scope.launch(
            block = FsdServerShipLauncherWithTopologyApiClosure2x1x1(localConnection, serialization, topologyFlow)
        )
        job.use {
            body()
        }
    }
}
