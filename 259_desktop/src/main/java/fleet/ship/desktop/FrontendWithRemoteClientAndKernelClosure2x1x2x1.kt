/*
 * Implements a suspend function that sets up the remote-client environment and then hands control
 * to a saga. First it installs the client's invocation handler factory as the RPC context. Next it
 * writes the client and the debug disconnect flow into the kernel's metadata. It then nests a
 * traced span, captured local settings and `withLoadedShip` around the saga, outermost first.
 */
package fleet.ship.desktop

import fleet.api.UserId
import fleet.common.DebugDisconnectState
import fleet.common.FleetClientKernelKey
import fleet.common.topology.impl.setupRpcContext
import fleet.dock.api.ShipBundle
import fleet.dock.connectors.withCapturedLocalSettings
import fleet.kernel.Transactor
import fleet.kernel.rebase.InstructionSet
import fleet.kernel.sagaScope
import fleet.rpc.client.ClientId
import fleet.rpc.client.FleetClient
import fleet.rpc.client.proxy.ServiceProxy
import fleet.rpc.core.DebugConnectionState
import fleet.rpc.core.Serialization
import fleet.tracing.spannedScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Registers the remote client in the kernel metadata within its RPC context,
 * then runs [body] in a saga scope of the loaded ship.
 */
internal class FrontendWithRemoteClientAndKernelClosure2x1x2x1(
  private val fleetClient: FleetClient,
  private val kernel: Transactor,
  private val debugDisconnectFlow: MutableStateFlow<DebugConnectionState>,
  private val shipBundle: ShipBundle,
  private val serialization: Serialization,
  private val serviceProxy: ServiceProxy,
  private val userId: UserId,
  private val clientId: ClientId,
  private val instructionSet: InstructionSet,
  private val body: suspend CoroutineScope.() -> Unit
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val invocationHandlerFactory = fleetClient.invocationHandlerFactory
    setupRpcContext(invocationHandlerFactory) {
      // Both metadata entries are written inside the RPC context but before any nested scope
      // starts, so everything below runs after they are set.
      kernel.meta[FleetClientKernelKey] = fleetClient
      kernel.meta[DebugDisconnectState] = debugDisconnectFlow

      spannedScope("wthRemoteClientAndKernel") {
        withCapturedLocalSettings {
          withLoadedShip(shipBundle, serialization) {
            // The remaining constructor values and `body` are passed on to the next closure
            // object.
            sagaScope(
              FrontendWithRemoteClientAndKernelClosure2x1x2x1x1x1x1x1x1(
                serviceProxy,
                userId,
                clientId,
                serialization,
                instructionSet,
                body
              )
            )
          }
        }
      }
    }
  }
}
