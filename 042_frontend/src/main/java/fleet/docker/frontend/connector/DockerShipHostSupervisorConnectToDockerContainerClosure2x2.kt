/*
 * Copies the supervisor launcher from launcherPath to remoteLauncherPath inside the container and
 * reports progress through the given provider. All of the copying is delegated to the executor.
 */
package fleet.docker.frontend.connector

import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider
import fleet.docker.common.DockerProcessExecutor
import fleet.docker.frontend.ssh.SshExecutor
import kotlinx.coroutines.CoroutineScope

/**
 * Copies the supervisor launcher to the container.
 */
internal class DockerShipHostSupervisorConnectToDockerContainerClosure2x2(
  private val executor: DockerProcessExecutor,
  private val sshExecutor: SshExecutor?,
  private val containerId: String,
  private val launcherPath: ProtocolPath,
  private val remoteLauncherPath: String,
) : suspend (CoroutineScope, SimpleProgressProvider) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, progressProvider: SimpleProgressProvider) {
    // The nullable sshExecutor is passed through unchanged, so sshAwareCopyToContainer receives it
    // exactly as the caller supplied it, null included.
    executor.sshAwareCopyToContainer(
      sshExecutor,
      FLEET_SUPERVISOR_LAUNCHER_DIR,
      containerId,
      launcherPath,
      remoteLauncherPath,
      progressProvider,
    )
  }
}
