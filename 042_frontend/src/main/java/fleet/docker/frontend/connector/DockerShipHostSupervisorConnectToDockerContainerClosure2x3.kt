/*
 * Sends regular and plugin uploads to the container through one executor call, reporting progress
 * through the given provider.
 */
package fleet.docker.frontend.connector

import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider
import fleet.docker.common.DockerProcessExecutor
import fleet.docker.frontend.ssh.SshExecutor
import kotlinx.coroutines.CoroutineScope

/**
 * Copies uploaded files together with plugin uploads to the container.
 */
internal class DockerShipHostSupervisorConnectToDockerContainerClosure2x3(
  private val executor: DockerProcessExecutor,
  private val uploads: Map<ProtocolPath, ProtocolPath>,
  private val pluginsUploads: Map<ProtocolPath, ProtocolPath>,
  private val sshExecutor: SshExecutor?,
  private val containerId: String,
) : suspend (CoroutineScope, SimpleProgressProvider) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, progressProvider: SimpleProgressProvider) {
    // Map plus merges the two maps. Where both hold the same key, the pluginsUploads value wins,
    // so only the plugin entry for that path is passed on.
    executor.sshAwareCopyUploadsToContainer(
      uploads + pluginsUploads,
      sshExecutor,
      containerId,
      progressProvider,
    )
  }
}
