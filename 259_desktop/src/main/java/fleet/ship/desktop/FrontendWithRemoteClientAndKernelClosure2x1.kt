/*
 * Opens a remote Fleet client over a transport that can be cut on demand, then runs
 * RemoteClientAndKernelBody inside it. The kernel transactor, the debug flow and all constructor
 * values pass on to that body, which in turn runs the caller's body.
 */
package fleet.ship.desktop

import fleet.api.UserId
import fleet.common.ClientCausalityRequestInterceptor
import fleet.dock.api.ShipBundle
import fleet.frontend.user.UserInjectorRpcInterceptor
import fleet.kernel.Transactor
import fleet.kernel.rebase.InstructionSet
import fleet.rpc.client.ClientId
import fleet.rpc.client.plus
import fleet.rpc.client.withFleetClient
import fleet.rpc.core.DebugConnectionState
import fleet.rpc.core.FleetTransportFactory
import fleet.rpc.core.Serialization
import fleet.rpc.core.debugDisconnect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Each call to invoke reuses the values captured here but gets a fresh debug flow, so separate
 * runs never share a disconnect switch.
 */
internal class FrontendWithRemoteClientAndKernelClosure2x1(private val clientId: ClientId,
                                                           private val transport: FleetTransportFactory,
                                                           private val serialization: Serialization,
                                                           private val shipBundle: ShipBundle,
                                                           private val userId: UserId,
                                                           private val instructionSet: InstructionSet,
                                                           private val body: suspend CoroutineScope.() -> Unit) : suspend (CoroutineScope, Transactor) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, kernel: Transactor) {
    // lets the debug UI simulate connection drops of the transport
    val debugDisconnectFlow = MutableStateFlow(DebugConnectionState.Connect)
    // The body is a bound method reference, so withFleetClient calls
    // RemoteClientAndKernelBody.invoke with the FleetClient it opens.
    withFleetClient(clientId, transport = transport.debugDisconnect(debugDisconnectFlow.asStateFlow()),
                    serializationProvider = FrontendWithRemoteClientAndKernelClosure2x1x1(serialization),
                    interceptor = ClientCausalityRequestInterceptor + UserInjectorRpcInterceptor,
                    body = RemoteClientAndKernelBody(kernel, debugDisconnectFlow, shipBundle, serialization,
                      userId, clientId, instructionSet, body)::invoke)
  }
}
