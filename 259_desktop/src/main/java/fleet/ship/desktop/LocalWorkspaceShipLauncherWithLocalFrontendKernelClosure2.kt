package fleet.ship.desktop

import fleet.api.UserId
import fleet.common.commonInstructionSet
import fleet.dock.api.DockIdentity
import fleet.dock.api.ShipBundle
import fleet.rpc.client.ClientId
import fleet.rpc.core.Serialization
import fleet.util.UID
import fleet.util.logging.KLoggers
import fleet.workspace.LocalWorkspace
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlin.coroutines.coroutineContext

/**
 * Body of withLocalFrontendKernel: waits for the local workspace, then runs the frontend as the dock's user: in
 * short-circuit mode on a view of the common kernel of this process, else in a kernel of its own that follows the
 * workspace server over its rpc web socket.
 */
internal class LocalWorkspaceShipLauncherWithLocalFrontendKernelClosure2(
  private val shortCircuit: Boolean,
  private val shipBundle: ShipBundle,
  private val serialization: Serialization,
  private val body: suspend CoroutineScope.() -> Unit,
  private val localWorkspaceDeferred: Deferred<LocalWorkspace>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The workspace server has to be up before the frontend starts working against it.
    val localWorkspace = localWorkspaceDeferred.await()
    val dockIdentity = requireNotNull(coroutineContext[DockIdentity]) { "no DockIdentity on coroutine context" }
    val userId = UserId(UID.fromString(dockIdentity.userId))
    KLoggers.logger(LocalWorkspaceShipLauncherWithLocalFrontendKernelClosure2::class).debug("frontend kernel for workspace at ${localWorkspace.realAddress}, shortCircuit=$shortCircuit")
    if (shortCircuit) {
      withFrontendKernelView(shipBundle, userId, serialization, body)
    }
    else {
      val clientId = ClientId(UID.random())
      val transport = workspaceServerHttpTransport(clientId, CompletableDeferred(localWorkspace.realAddress))
      withRemoteClientAndKernel(shipBundle, transport, userId, clientId, serialization, commonInstructionSet, body)
    }
  }
}
