package fleet.ssh.frontend

import fleet.kernel.rete.first
import kotlinx.coroutines.CoroutineScope

// Stops the workspace ship on the remote host over SSH
internal class SshShipsHostLaunchShipClosure2x3x1x1(private val host: SshShipsHost, private val workspaceShipId: String) :
  suspend (CoroutineScope) -> String? {
  /**
   * Reads hostParams when stop runs, so the current host settings apply.
   */
  override suspend fun invoke(scope: CoroutineScope): String? =
    host.connection.stopWorkspaceViaSsh(workspaceShipId, host.hostParams.first(), host.remoteLauncherPathString, host.platform)
}
