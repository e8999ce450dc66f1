/*
 * Takes the FleetClient opened by the caller and turns it into a service proxy. It then runs the
 * next step with that proxy installed in the coroutine context. Every value it was built with is
 * handed on to that step unchanged.
 */
package fleet.ship.desktop

import fleet.api.UserId
import fleet.dock.api.ShipBundle
import fleet.kernel.Transactor
import fleet.kernel.rebase.InstructionSet
import fleet.rpc.client.ClientId
import fleet.rpc.client.FleetClient
import fleet.rpc.client.proxy.asContextElement
import fleet.rpc.core.DebugConnectionState
import fleet.rpc.core.Serialization
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * These fields are only held here and passed on; the debug flow is the same instance the transport
 * watches, so the next step can simulate drops through it.
 */
internal class RemoteClientAndKernelBody(private val kernel: Transactor,
                                         private val debugDisconnectFlow: MutableStateFlow<DebugConnectionState>,
                                         private val shipBundle: ShipBundle,
                                         private val serialization: Serialization,
                                         private val userId: UserId,
                                         private val clientId: ClientId,
                                         private val instructionSet: InstructionSet,
                                         private val body: suspend CoroutineScope.() -> Unit) : suspend (CoroutineScope, FleetClient) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, fleetClient: FleetClient) {
    // The proxy is built once, so the context element and the next step share the same instance.
    val serviceProxy = fleetClient.asServiceProxy()
    // run the rest with the client's service proxy installed in the coroutine context
    withContext(serviceProxy.asContextElement(),
                FrontendWithRemoteClientAndKernelClosure2x1x2x1(fleetClient,
                                                                kernel,
                                                                debugDisconnectFlow,
                                                                shipBundle,
                                                                serialization,
                                                                serviceProxy,
                                                                userId,
                                                                clientId,
                                                                instructionSet,
                                                                body))
  }
}
