/*
 * Prepares the launcher inside the container and starts the workspace, returning the port reported
 * by the launcher.
 */
package fleet.docker.frontend.connector

import fleet.common.SimpleProgressProvider
import fleet.docker.common.execChownAsRoot
import fleet.preferences.isFleetUnpublishedBuild

import kotlinx.coroutines.CoroutineScope

internal class DockerShipsHostLaunchShipLauncherPortClosure2x1(
  private val host: DockerShipsHost,
  private val remoteLaunchShipRequestPath: String,
) : suspend (CoroutineScope, SimpleProgressProvider) -> Int {
  override suspend fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider): Int {
    // Root ownership change of both the launcher binary and the request file must finish before
    // they are executed below.
    host.executor.execChownAsRoot(
      containerId = host.containerId,
      files = arrayOf(host.remoteLauncherPath, remoteLaunchShipRequestPath)
    )

    // Unpublished builds ask the launcher for "latest" instead of the descriptor's pinned version.
    val version = if (isFleetUnpublishedBuild()) "latest" else host.shipDescriptor.version.version

    return host.executor.launchWorkspace(
      launcherRemotePathString = host.remoteLauncherPath,
      launchShipRequestPath = remoteLaunchShipRequestPath,
      containerId = host.containerId,
      fleetVersion = version
    )
  }
}
