/*
 * Starts a remote kernel session for one user and runs the supplied body inside it. It builds a
 * RemoteKernel proxy on the workspace route and passes it to withRemoteKernelAndUser, along with
 * the user name taken from settings or a default. Sync is turned off in test mode. Inside the
 * session, a coroutine updates the user entity from settings while body runs.
 */
package fleet.ship.desktop

import fleet.api.UserId
import fleet.api.topology.WORKSPACE_ROUTE
import fleet.frontend.core.withRemoteKernelAndUser
import fleet.frontend.user.updateUserEntityFromSettings
import fleet.frontend.user.userNameFromSettingsOrDefault
import fleet.kernel.rebase.InstructionSet
import fleet.kernel.rebase.REMOTE_KERNEL_SERVICE_ID
import fleet.kernel.rebase.RemoteKernel
import fleet.preferences.isFleetTestMode
import fleet.rpc.client.ClientId
import fleet.rpc.client.proxy.ServiceProxy
import fleet.rpc.core.InstanceId
import fleet.rpc.core.Serialization
import fleet.rpc.remoteApiDescriptor
import fleet.util.async.use

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FrontendWithRemoteClientAndKernelClosure2x1x2x1x1x1x1x1x1(
  private val serviceProxy: ServiceProxy,
  private val userId: UserId,
  private val clientId: ClientId,
  private val serialization: Serialization,
  private val instructionSet: InstructionSet,
  private val body: suspend CoroutineScope.() -> Unit,
) : suspend (CoroutineScope, CoroutineScope) -> Unit {
  override suspend fun invoke(receiver: CoroutineScope, scope: CoroutineScope) {
    val userName = userNameFromSettingsOrDefault()
    // The proxy always targets the single remote kernel service instance id, so every call reaches
    // the same kernel.
    val kernelProxy = serviceProxy.proxy(
      remoteApiDescriptor<RemoteKernel>(),
      WORKSPACE_ROUTE,
      InstanceId(REMOTE_KERNEL_SERVICE_ID)
    )
    // Sync is disabled in test mode.
    withRemoteKernelAndUser(
      userId,
      clientId,
      userName,
      kernelProxy,
      !isFleetTestMode(),
      serialization,
      instructionSet,
    ) {
      // launch does not suspend, so the settings update does not hold up the start of body.
      launch {
        updateUserEntityFromSettings(userId)
      }.use {
        body()
      }
    }
  }
}
