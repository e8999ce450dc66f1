/*
 * Starts a frontend ship as a function of a scope and a transactor. All steps run inside a rete
 * context and a supervisor scope that also serves as the RPC flow scope. The ship is loaded from
 * the bundle first, then a readiness step must finish within ten seconds, and only then does a
 * saga scope launch a user-bound job and run body.
 */
package fleet.ship.desktop

import fleet.api.UserId
import fleet.dock.api.ShipBundle
import fleet.kernel.Transactor
import fleet.kernel.rete.withRete
import fleet.kernel.sagaScope
import fleet.rpc.core.FlowScope
import fleet.rpc.core.Serialization
import fleet.tracing.spannedScope
import fleet.util.async.use
import fleet.util.async.withCoroutineScope
import fleet.util.async.withSupervisor
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal class LocalWorkspaceShipLauncherWithFrontendKernelViewClosure2x2(
  private val shipBundle: ShipBundle,
  private val serialization: Serialization,
  private val userId: UserId,
  private val body: suspend CoroutineScope.() -> Unit,
) : suspend (CoroutineScope, Transactor) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, transactor: Transactor) {
    withRete {
      withSupervisor { frontendRpcScope ->
        withContext(FlowScope(frontendRpcScope)) {
          withCoroutineScope { shipScope ->
            spannedScope("load frontend ship") {
              // The ship is loaded with shipScope, so anything it starts stays tied to this block.
              LocalWorkspaceShipLauncherWithFrontendKernelViewClosure2x2x1x1x1x1x1(shipBundle, serialization, shipScope, userId)(this)
            }
            // the workspace storage snapshot has to be ready before sagas start
            val timeout = 10.seconds
            // withTimeoutOrNull yields null both on the 10-second timeout and when the block
            // returns null, and either case aborts startup here.
            withTimeoutOrNull(timeout, LocalWorkspaceShipLauncherWithFrontendKernelViewClosure2x2x1x1x1x1x2())
              ?: error("Workspace storage hasn't been loaded in $timeout. Something it terribly wrong.")

            sagaScope {
              val job = launch(block = LocalWorkspaceShipLauncherWithFrontendKernelViewClosure2x2x1x1x1x1x3x1(userId))
              // body runs only after the userId job has been launched, inside the saga scope.
              job.use(LocalWorkspaceShipLauncherWithFrontendKernelViewClosure2x2x1x1x1x1x3x2(body))
            }
          }
        }
      }
    }
  }
}
